// Stand-in for one report server process: a small HTTP server on 127.0.0.1 with a free port.
// A worker path counts a hit for the requested object, writes a page naming path, object and
// DC, encrypted with the $PWQE1$ header, under the temp folder, and answers an envelope naming
// what it was sent, with an FN2 link to that page. A form field rsDelay (ms) holds the request
// that long, or until /cancel names its request ID. /ppesmonitor answers the Performance tree
// of the objects served, streamed with FastTreeStreamer and base64 encoded in the body.
package com.norbevia.pogo.reportservice;

import com.norbevia.pogo.monitoring.jmx.report.ReportNameDecoder;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.util.NameValuePair;
import com.norbevia.pogo.util.base64;
import com.norbevia.ppes.crypto.CryptoSession;
import com.norbevia.ppes.ppservice.attributetreeprotocol.AttributeTree;
import com.norbevia.ppes.ppservice.attributetreeprotocol.FastTreeStreamer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Element;

public class ReportServer {
	private static final byte[] ENCRYPTION_HEADER = "$PWQE1$".getBytes(StandardCharsets.US_ASCII);
	private static final AtomicInteger nextPage = new AtomicInteger(1);

	private File m_tempFolder;
	private CryptoSession m_cryptoSession;
	private HttpServer m_server;
	private Map<String, ObjectStats> m_stats = new ConcurrentHashMap<String, ObjectStats>();
	private Map<String, CountDownLatch> m_inFlight = new ConcurrentHashMap<String, CountDownLatch>();

	private static class ObjectStats {
		List<Long> hits = new ArrayList<Long>();
		long totalMillis;
		int inFlight;
	}

	public ReportServer(File tempFolder, CryptoSession cryptoSession) {
		m_tempFolder = tempFolder;
		m_cryptoSession = cryptoSession;
	}

	public void start() throws IOException {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", this::handle);
		m_server.setExecutor(Executors.newCachedThreadPool());
		m_server.start();
	}

	public void stop() {
		m_server.stop(0);
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		BIBusEnvelope answer = new BIBusEnvelope();
		try {
			BIBusEnvelope request = new BIBusEnvelope(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = exchange.getRequestURI().getPath();
			Element cancel = request.getBody().element("cancel");
			if (path.equals("/ppesmonitor")) {
				answer.getBody().setText(monitor());
			} else if (path.equals("/cancel") && cancel != null && cancel.elementText("requestID") != null) {
				CountDownLatch held = m_inFlight.get(cancel.elementText("requestID"));
				if (held != null) {
					held.countDown();
				}
				Element response = answer.getBody().addElement("cancelResponse");
				response.addElement("requestID").setText(cancel.elementText("requestID"));
				response.addElement("status").setText(held != null ? "cancelled" : "notInFlight");
			} else if (!work(path, request, exchange.getRequestHeaders().getFirst("X-Request-ID"), answer)) {
				status = 500;
				Element fault = answer.getBody().addElement("Fault");
				fault.addElement("faultstring").setText("request cancelled");
			}
		} catch (Exception e) {
			status = 500;
			answer.getBody().clearContent();
			answer.getBody().addElement("Fault").addElement("faultstring").setText(String.valueOf(e));
		}
		byte[] bytes = answer.asXML().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Serves a worker path; false when the request was cancelled while held. */
	private boolean work(String path, BIBusEnvelope request, String requestID, BIBusEnvelope answer) throws Exception {
		long start = System.currentTimeMillis();
		String object = request.getFormValue("CRNOBJ");
		if (object == null || object.length() == 0) {
			object = request.getFormValue("SO.SEARCHPATH");
		}
		if (object == null || object.length() == 0) {
			object = ReportNameDecoder.getReportName(request.getBody());
		}
		ObjectStats stats = null;
		if (object != null && object.length() > 0) {
			stats = m_stats.computeIfAbsent(object, k -> new ObjectStats());
			synchronized (stats) {
				stats.inFlight++;
			}
		}
		try {
			String delay = request.getFormValue("rsDelay");
			if (delay != null && requestID != null) {
				CountDownLatch held = new CountDownLatch(1);
				m_inFlight.put(requestID, held);
				try {
					if (held.await(Long.parseLong(delay), TimeUnit.MILLISECONDS)) {
						return false;
					}
				} finally {
					m_inFlight.remove(requestID);
				}
			}
			String dc = request.getFormValue("DC");
			String page = "<html><body><p>path: " + escape(path) + "</p><p>object: " + escape(object)
					+ "</p><p>DC: " + escape(dc) + "</p></body></html>";
			m_tempFolder.mkdirs();
			String fileName = "pps" + nextPage.getAndIncrement() + ".html";
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(ENCRYPTION_HEADER);
			file.write(m_cryptoSession.encrypt(page.getBytes(StandardCharsets.UTF_8)));
			Files.write(new File(m_tempFolder, fileName).toPath(), file.toByteArray());

			Element response = answer.getBody().addElement("response");
			response.addElement("path").setText(path);
			response.addElement("object").setText(object == null ? "" : object);
			response.addElement("link").setText("/p2pd/servlet/dispatch?b_action=ppfetchfile&FN2="
					+ m_cryptoSession.encryptFilePath("temp/" + fileName));
			Element formFields = response.addElement("formFields");
			for (NameValuePair field : request.getFormFieldValues()) {
				formFields.addElement("field").addAttribute("name", field.getName()).setText(field.getValue());
			}
			if (request.getEnvironmentValue("PDF_RANGE") != null) {
				response.addElement("PDF_RANGE").setText(request.getEnvironmentValue("PDF_RANGE"));
			}
			return true;
		} finally {
			if (stats != null) {
				synchronized (stats) {
					stats.inFlight--;
					stats.hits.add(System.currentTimeMillis());
					stats.totalMillis += System.currentTimeMillis() - start;
				}
			}
		}
	}

	private String monitor() throws IOException {
		AttributeTree performance = new AttributeTree();
		performance.Insert("Content", new AttributeTree());
		long minuteAgo = System.currentTimeMillis() - 60000L;
		for (Map.Entry<String, ObjectStats> entry : m_stats.entrySet()) {
			String object = entry.getKey();
			String storeID = "i" + Integer.toHexString(object.hashCode());
			String node = "Content." + storeID + ".";
			ObjectStats stats = entry.getValue();
			synchronized (stats) {
				int hitRate = 0;
				for (long hit : stats.hits) {
					if (hit >= minuteAgo) {
						hitRate++;
					}
				}
				performance.Insert(node + "name", objectName(object));
				performance.Insert(node + "storeID", storeID);
				performance.Insert(node + "searchPath", object);
				performance.Insert(node + "hit_rate", hitRate);
				performance.Insert(node + "avg_req_time", stats.hits.isEmpty() ? 0 : (int) (stats.totalMillis / stats.hits.size()));
				performance.Insert(node + "lan_connections", stats.inFlight);
				performance.Insert(node + "queued", 0);
				performance.Insert(node + "processes", 1);
				performance.Insert(node + "maxproc", 1);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new FastTreeStreamer("").Store(new DataOutputStream(bytes), performance, "Performance", -1, false);
		return base64.encode(0, bytes.toByteArray());
	}

	/** The name in the path's last [@name='...'], else its last segment. */
	private static String objectName(String object) {
		int at = object.lastIndexOf("[@name=");
		if (at >= 0) {
			return object.substring(at + 7).replaceAll("^['\"]|['\"]?\\]$", "");
		}
		return object.substring(object.lastIndexOf('/') + 1);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
