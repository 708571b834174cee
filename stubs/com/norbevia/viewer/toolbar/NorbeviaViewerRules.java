// Stand-in for the viewer's toolbar rules: every item enabled unless an extension says otherwise.
package com.norbevia.viewer.toolbar;

import com.norbevia.viewer.action.INorbeviaViewerActionResponse;

public class NorbeviaViewerRules {
	public ToolbarItemStateEnum promptsRule(INorbeviaViewerActionResponse actionResponse) {
		return ToolbarItemStateEnum.itemEnabled;
	}

	public ToolbarItemStateEnum drillRule(INorbeviaViewerActionResponse actionResponse) {
		return ToolbarItemStateEnum.itemEnabled;
	}

	public ToolbarItemStateEnum ppstudioRule(INorbeviaViewerActionResponse actionResponse) {
		return ToolbarItemStateEnum.itemEnabled;
	}
}
