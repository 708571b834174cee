// Stand-in for the viewer's state, as toolbar rules read it.
package com.norbevia.viewer.model;

public interface INorbeviaViewerState {
	/** The form field's value, "" when the request has none. */
	String getFormFieldAsString(String name);

	String getAction();

	INorbeviaViewerCapabilities getCapabilities();
}
