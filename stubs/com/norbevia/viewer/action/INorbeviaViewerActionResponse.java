// Stand-in for the viewer's action response, as toolbar rules read it.
package com.norbevia.viewer.action;

import com.norbevia.viewer.model.INorbeviaViewerState;

public interface INorbeviaViewerActionResponse {
	INorbeviaViewerState getCurrentState();
}
