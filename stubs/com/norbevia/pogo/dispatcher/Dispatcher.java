// Stand-in for the report dispatcher (the start): embedded Jetty on 127.0.0.1, port the system
// property dispatcher.port (9300 by default), web root src/main/webapp, dispatch servlet at
// /p2pd/servlet/dispatch. Each service of WEB-INF/services.properties is a chain of handlers,
// created by name and set up as the real dispatcher does; b_action picks the service. A changed
// WEB-INF/configuration.properties is read again at the next request and handed to reconfigure.
package com.norbevia.pogo.dispatcher;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.pdk.SOAPEnvelope;
import com.norbevia.pogo.util.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Header;
import javax.mail.internet.InternetHeaders;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;
import org.dom4j.QName;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class Dispatcher extends HttpServlet {
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(Dispatcher.class.getName());

	private File m_configurationFile;
	private long m_configurationTime;
	private Properties m_services = new Properties();
	private DispatcherConfiguration m_configuration;
	private Map<String, List<BasicHandler>> m_chains = new HashMap<String, List<BasicHandler>>();
	private Server m_server;

	public static void main(String[] args) throws Exception {
		Dispatcher dispatcher = new Dispatcher(new File(System.getProperty("dispatcher.webroot", "src/main/webapp")));
		dispatcher.start(Integer.getInteger("dispatcher.port", 9300));
		Runtime.getRuntime().addShutdownHook(new Thread(dispatcher::stop));
		dispatcher.m_server.join();
	}

	public Dispatcher(File webRoot) throws Exception {
		try (InputStream is = new FileInputStream(new File(webRoot, "WEB-INF/services.properties"))) {
			m_services.load(is);
		}
		m_configurationFile = new File(webRoot, "WEB-INF/configuration.properties");
		m_configurationTime = m_configurationFile.lastModified();
		m_configuration = new DispatcherConfiguration(m_configurationFile, m_services);
		if (System.getProperty("cam.keyfile") == null) {
			System.setProperty("cam.keyfile", m_configuration.resolveEffectivePath(m_configuration.getValue("camKeyFile")));
		}
		PogoEngine engine = new PogoEngine(webRoot);
		for (String service : m_services.stringPropertyNames()) {
			if (service.indexOf('.') >= 0) {
				continue;
			}
			List<BasicHandler> chain = new ArrayList<BasicHandler>();
			for (String className : m_services.getProperty(service).split("\\s*,\\s*")) {
				BasicHandler handler = (BasicHandler) Class.forName(className).getDeclaredConstructor().newInstance();
				handler.compose_impl(engine);
				handler.initialize();
				handler.configure(m_configuration);
				call(handler, "start");
				chain.add(handler);
			}
			m_chains.put(service, chain);
		}
	}

	private static void call(BasicHandler handler, String method) {
		try {
			handler.getClass().getMethod(method).invoke(handler);
		} catch (NoSuchMethodException e) {
			// the handler has no such step
		} catch (Exception e) {
			logger.error(method + " failed for " + handler.getClass().getName(), e);
		}
	}

	public void start(int port) throws Exception {
		m_server = new Server();
		ServerConnector connector = new ServerConnector(m_server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		m_server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(this), "/p2pd/servlet/dispatch");
		m_server.setHandler(context);
		m_server.start();
		logger.info("dispatcher listening on 127.0.0.1:" + port);
	}

	public void stop() {
		for (List<BasicHandler> chain : m_chains.values()) {
			for (BasicHandler handler : chain) {
				call(handler, "stop");
				handler.dispose();
			}
		}
		m_chains.clear();
	}

	private synchronized void reconfigureIfChanged() throws IOException {
		long time = m_configurationFile.lastModified();
		if (time != m_configurationTime) {
			m_configurationTime = time;
			m_configuration = new DispatcherConfiguration(m_configurationFile, m_services);
			logger.info("configuration changed: reconfiguring the handlers");
			for (List<BasicHandler> chain : m_chains.values()) {
				for (BasicHandler handler : chain) {
					handler.reconfigure(m_configuration);
				}
			}
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		reconfigureIfChanged();
		BIBusEnvelope envelope;
		byte[] body = request.getInputStream().readAllBytes();
		String contentType = request.getContentType() == null ? "" : request.getContentType();
		try {
			envelope = contentType.startsWith("text/xml") && body.length > 0
					? new BIBusEnvelope(new String(body, StandardCharsets.UTF_8)) : new BIBusEnvelope();
		} catch (Exception e) {
			response.sendError(400, "not a SOAP envelope: " + e.getMessage());
			return;
		}
		addFormFields(envelope, request.getQueryString());
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			addFormFields(envelope, new String(body, StandardCharsets.ISO_8859_1));
		}
		for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			envelope.setEnvironment("HTTP_" + name.toUpperCase().replace('-', '_'), request.getHeader(name));
		}
		List<BasicHandler> chain = m_chains.get(envelope.getFormValue("b_action"));
		if (chain == null) {
			response.sendError(404, "no service " + envelope.getFormValue("b_action"));
			return;
		}
		MessageContext mc = new MessageContext();
		mc.setProperty("request.envelope", envelope);
		mc.setProperty("http_servlet_request", request);
		String soapAction = request.getHeader("SOAPAction");
		mc.setProperty("request.soapaction", soapAction == null ? null : soapAction.replace("\"", ""));
		try {
			for (BasicHandler handler : chain) {
				handler.invoke(mc);
			}
		} catch (PogoException e) {
			SOAPEnvelope fault = new SOAPEnvelope();
			Element faultElement = fault.getBody().addElement(QName.get("Fault", SOAPEnvelope.NS_SOAP_ENV));
			faultElement.addElement("faultcode").setText("SOAP-ENV:Server");
			faultElement.addElement("faultstring").setText(e.getMessage());
			response.setStatus(500);
			write(response, "text/xml; charset=UTF-8", fault.asXML());
			return;
		}
		writeResponse(mc, response);
	}

	private static void addFormFields(BIBusEnvelope envelope, String encoded) throws UnsupportedEncodingException {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			envelope.addFormField(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void writeResponse(MessageContext mc, HttpServletResponse response) throws IOException {
		String status = mc.getStrProperty("response.status_code");
		response.setStatus(status == null ? 200 : Integer.parseInt(status));
		InternetHeaders headers = (InternetHeaders) mc.getProperty("response.headers");
		if (headers != null) {
			for (Enumeration<?> e = headers.getAllHeaders(); e.hasMoreElements();) {
				Header header = (Header) e.nextElement();
				response.addHeader(header.getName(), header.getValue());
			}
		}
		BIBusEnvelope envelope = (BIBusEnvelope) mc.getProperty("response.envelope");
		if (envelope != null) {
			for (NameValuePair cookie : envelope.getSetCookies()) {
				Cookie c = new Cookie(cookie.getName(), cookie.getValue());
				c.setPath("/");
				response.addCookie(c);
			}
		}
		Iterator<?> attachments = (Iterator<?>) mc.getProperty("response.attachments");
		List<InputStream> streams = new ArrayList<InputStream>();
		while (attachments != null && attachments.hasNext()) {
			streams.add((InputStream) attachments.next());
		}
		if (streams.size() == 1) {
			InputStream stream = streams.get(0);
			try {
				String type = new InternetHeaders(stream).getHeader("content-type", null);
				response.setContentType(type == null ? "application/octet-stream" : type);
			} catch (Exception e) {
				throw new IOException("attachment without MIME headers", e);
			}
			stream.transferTo(response.getOutputStream());
		} else if (streams.size() > 1) {
			String boundary = mc.getStrProperty("response.boundary").trim();
			response.setContentType("multipart/related; boundary=\"" + boundary + "\"");
			OutputStream os = response.getOutputStream();
			for (InputStream stream : streams) {
				os.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
				stream.transferTo(os);
				os.write("\r\n".getBytes(StandardCharsets.US_ASCII));
			}
			os.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		} else if (envelope != null) {
			write(response, "text/xml; charset=UTF-8", envelope.asXML());
		}
	}

	private static void write(HttpServletResponse response, String contentType, String text) throws IOException {
		response.setContentType(contentType);
		response.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
	}
}
