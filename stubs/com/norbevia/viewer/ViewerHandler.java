// Stand-in for the viewer: builds the viewer state from the request and answers the states of
// the prompts, drill and ppstudio toolbar items, as the rules class named by the setting
// viewer.rules decides them.
package com.norbevia.viewer;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.viewer.action.INorbeviaViewerActionResponse;
import com.norbevia.viewer.model.INorbeviaViewerCapabilities;
import com.norbevia.viewer.model.INorbeviaViewerState;
import com.norbevia.viewer.toolbar.NorbeviaViewerRules;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

public class ViewerHandler extends BasicHandler {
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(ViewerHandler.class.getName());
	private NorbeviaViewerRules m_rules = new NorbeviaViewerRules();

	public ViewerHandler() {
		super(logger);
	}

	public void configure(Configuration configuration) {
		String rules = configuration.getValue("viewer.rules");
		try {
			if (rules != null) {
				m_rules = (NorbeviaViewerRules) Class.forName(rules).getDeclaredConstructor().newInstance();
			}
		} catch (Exception e) {
			logger.error("cannot create the viewer rules " + rules, e);
		}
	}

	public void invokeImpl(MessageContext mc) throws PogoException {
		final BIBusEnvelope envelope = (BIBusEnvelope) mc.getProperty("request.envelope");
		HttpServletRequest request = (HttpServletRequest) mc.getProperty("http_servlet_request");
		final List<String> capabilities = Arrays.asList(getCookie(request, "userCapabilities").split("\\W+"));
		final INorbeviaViewerState state = new INorbeviaViewerState() {
			public String getFormFieldAsString(String name) {
				String value = envelope.getFormValue(name);
				return value == null ? "" : value;
			}

			public String getAction() {
				return getFormFieldAsString("ui.action");
			}

			public INorbeviaViewerCapabilities getCapabilities() {
				return name -> capabilities.contains(name);
			}
		};
		INorbeviaViewerActionResponse response = () -> state;

		BIBusEnvelope responseEnvelope = new BIBusEnvelope();
		Element toolbar = responseEnvelope.getBody().addElement("toolbar");
		toolbar.addElement("prompts").setText(m_rules.promptsRule(response).name());
		toolbar.addElement("drill").setText(m_rules.drillRule(response).name());
		toolbar.addElement("ppstudio").setText(m_rules.ppstudioRule(response).name());
		mc.setProperty("response.envelope", responseEnvelope);
	}

	private static String getCookie(HttpServletRequest request, String name) {
		if (request != null && request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}
}
