// Stand-in for the viewer's user capabilities.
package com.norbevia.viewer.model;

public interface INorbeviaViewerCapabilities {
	boolean hasCapability(String name);
}
