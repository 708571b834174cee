// Stand-in for the viewer's toolbar item states.
package com.norbevia.viewer.toolbar;

public enum ToolbarItemStateEnum {
	itemEnabled, itemDisabled, itemHidden
}
