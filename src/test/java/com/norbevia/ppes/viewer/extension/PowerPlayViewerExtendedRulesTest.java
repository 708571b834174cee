/*
 * Renders the viewer toolbar through a ViewerHandler configured with PowerPlayViewerExtendedRules
 * and reads the states of the prompts, drill and ppstudio items. All three are enabled only for a
 * canUsePowerPlay user running a powerPlay8Report with VIEWER_PROMPT and CAN_DRILL_THROUGH set.
 * Another capability without those fields, or the view action, disables prompts and drill and
 * hides ppstudio. A powerPlay8ReportView disables prompts and drill but keeps ppstudio enabled.
 */
package com.norbevia.ppes.viewer.extension;

import static com.norbevia.ppes.ppservice.Requests.http;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.ppes.ppservice.Requests;
import com.norbevia.viewer.ViewerHandler;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.dom4j.Element;
import org.junit.Test;

public class PowerPlayViewerExtendedRulesTest {

	/**
	 * The capability list reaches the viewer as a userCapabilities cookie on the HTTP request, and
	 * each call configures a new ViewerHandler.
	 */
	private static String toolbar(String capabilities, String... formFields) throws Exception {
		ViewerHandler viewer = new ViewerHandler();
		viewer.configure(Requests.configuration());
		MessageContext mc = request(formFields);
		mc.setProperty("http_servlet_request", http(Map.of(), new Cookie[] { new Cookie("userCapabilities", capabilities) }));
		Element toolbar = ((BIBusEnvelope) invoke(mc, viewer).getProperty("response.envelope")).getBody().element("toolbar");
		return toolbar.elementText("prompts") + " " + toolbar.elementText("drill") + " " + toolbar.elementText("ppstudio");
	}

	@Test
	public void toolbarStates() throws Exception {
		assertEquals("itemEnabled itemEnabled itemEnabled", toolbar("canUsePowerPlay", "ui.action", "run",
				"ui.objectClass", "powerPlay8Report", "VIEWER_PROMPT", "1", "CAN_DRILL_THROUGH", "1"));
		assertEquals("itemDisabled itemDisabled itemHidden", toolbar("canUseOther", "ui.action", "run",
				"ui.objectClass", "powerPlay8Report"));
		assertEquals("itemDisabled itemDisabled itemHidden", toolbar("canUsePowerPlay", "ui.action", "view",
				"ui.objectClass", "powerPlay8Report", "VIEWER_PROMPT", "1", "CAN_DRILL_THROUGH", "1"));
		assertEquals("itemDisabled itemDisabled itemEnabled", toolbar("canUsePowerPlay", "ui.action", "run",
				"ui.objectClass", "powerPlay8ReportView", "VIEWER_PROMPT", "1", "CAN_DRILL_THROUGH", "1"));
	}
}
