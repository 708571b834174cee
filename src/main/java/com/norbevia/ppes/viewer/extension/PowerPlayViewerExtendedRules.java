/*
 * Decides toolbar item states for the viewer from its current state. The prompt and drill items
 * are disabled when the action is "view", the object class is powerPlay8ReportView or their flag
 * field is empty; otherwise they are enabled. The studio item is hidden without the
 * canUsePowerPlay capability or when the action is "view".
 */
package com.norbevia.ppes.viewer.extension;

import com.norbevia.viewer.action.INorbeviaViewerActionResponse;
import com.norbevia.viewer.model.INorbeviaViewerState;
import com.norbevia.viewer.toolbar.NorbeviaViewerRules;
import com.norbevia.viewer.toolbar.ToolbarItemStateEnum;

public class PowerPlayViewerExtendedRules extends NorbeviaViewerRules {

	public PowerPlayViewerExtendedRules() {
		super();
	}

	public ToolbarItemStateEnum promptsRule(INorbeviaViewerActionResponse actionResponse) {
		INorbeviaViewerState state = actionResponse.getCurrentState();
		String sObjectClass  = state.getFormFieldAsString("ui.objectClass");
		// Any non-empty VIEWER_PROMPT counts as allowed. For example, action "run", a different
		// object class and VIEWER_PROMPT "true" give itemEnabled, while an empty value gives
		// itemDisabled.
		boolean bCanPrompt = state.getFormFieldAsString("VIEWER_PROMPT").length()!=0;
		if (state.getAction().equals("view") || sObjectClass.equals("powerPlay8ReportView") || bCanPrompt==false) {
			return ToolbarItemStateEnum.itemDisabled;
		} else {
			return ToolbarItemStateEnum.itemEnabled;
		}
	}

	public ToolbarItemStateEnum drillRule(INorbeviaViewerActionResponse actionResponse) {
		INorbeviaViewerState state = actionResponse.getCurrentState();
		String sObjectClass  = state.getFormFieldAsString("ui.objectClass");
		boolean bCanDrill = state.getFormFieldAsString("CAN_DRILL_THROUGH").length()!=0;
		if (state.getAction().equals("view") || sObjectClass.equals("powerPlay8ReportView") || bCanDrill==false) {
			return ToolbarItemStateEnum.itemDisabled;
		} else {
			return ToolbarItemStateEnum.itemEnabled;
		}
	}
	
	// open report in ppstudio, only with the PowerPlay capability and when action is not "view"
	public ToolbarItemStateEnum ppstudioRule(INorbeviaViewerActionResponse actionResponse) {
		INorbeviaViewerState state = actionResponse.getCurrentState();
		// The capability check runs first, so a user without it sees the item hidden whatever the
		// action is.
		if (!state.getCapabilities().hasCapability("canUsePowerPlay")) {
			return ToolbarItemStateEnum.itemHidden;
		}
		
		if (state.getAction().equals("view") ) {
			return ToolbarItemStateEnum.itemHidden;
		} else {
			return ToolbarItemStateEnum.itemEnabled;
		}		
	}
}
