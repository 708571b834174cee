/*
 * Helpers that build a MessageContext the way the handler tests need it and run handlers over it
 * in turn. request puts form fields into a fresh request envelope and attaches an HTTP request
 * proxy with no headers and no cookies. envelope reads that envelope back, invoke passes the
 * context through each handler in order, and configuration loads the webapp's
 * configuration.properties with the viewer rules class named in the service properties.
 */
package com.norbevia.ppes.ppservice;

import com.norbevia.pogo.dispatcher.DispatcherConfiguration;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds requests as the dispatcher hands them to a handler chain.
 */
public class Requests {

	public static MessageContext request(String... formFields) {
		BIBusEnvelope envelope = new BIBusEnvelope();
		// Fields come as name, value pairs; with an odd count, the last name has no value and
		// reading it throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < formFields.length; i += 2) {
			envelope.addFormField(formFields[i], formFields[i + 1]);
		}
		MessageContext mc = new MessageContext();
		mc.setProperty("request.envelope", envelope);
		mc.setProperty("http_servlet_request", http(Map.of(), new Cookie[0]));
		return mc;
	}

	public static HttpServletRequest http(Map<String, String> headers, Cookie[] cookies) {
		// getHeader looks names up lower-cased, so map keys must be lower case (key "range"
		// answers "Range"); getCookies returns the given array, and every other method returns
		// null.
		return (HttpServletRequest) Proxy.newProxyInstance(Requests.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if (method.getName().equals("getHeader")) {
						return headers.get(((String) args[0]).toLowerCase());
					}
					return method.getName().equals("getCookies") ? cookies : null;
				});
	}

	public static BIBusEnvelope envelope(MessageContext mc) {
		return (BIBusEnvelope) mc.getProperty("request.envelope");
	}

	/**
	 * Handlers share one context in the given order, so each sees what the earlier ones set; the
	 * first PogoException stops the chain.
	 */
	public static MessageContext invoke(MessageContext mc, BasicHandler... chain) throws PogoException {
		for (BasicHandler handler : chain) {
			handler.invoke(mc);
		}
		return mc;
	}

	public static DispatcherConfiguration configuration() throws Exception {
		Properties services = new Properties();
		services.setProperty("viewer.rules", "com.norbevia.ppes.viewer.extension.PowerPlayViewerExtendedRules");
		return new DispatcherConfiguration(new File("src/main/webapp/WEB-INF/configuration.properties"), services);
	}
}
