// Stand-in for the report dispatcher's HTTP connection to a report server process.
package com.norbevia.pogo.http;

import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ServerConnection {
	private String m_baseURL;

	public ServerConnection(String host, int port, boolean secure) {
		m_baseURL = (secure ? "https://" : "http://") + host + ":" + port;
	}

	/**
	 * Posts an envelope and returns the answer. A status other than 200 throws an IOException
	 * carrying the answer's fault string, or its text. A time limit of 0 waits as long as it takes.
	 */
	public String post(String context, String soapAction, String requestID, String body, int timeLimitMillis)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(m_baseURL + context).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setReadTimeout(timeLimitMillis);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		if (soapAction != null) {
			connection.setRequestProperty("SOAPAction", soapAction);
		}
		if (requestID != null) {
			connection.setRequestProperty("X-Request-ID", requestID);
		}
		try (OutputStream os = connection.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream is = status == 200 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		if (is != null) {
			try (InputStream in = is) {
				in.transferTo(answer);
			}
		}
		String text = answer.toString(StandardCharsets.UTF_8);
		if (status != 200) {
			try {
				text = new BIBusEnvelope(text).getBody().element("Fault").elementText("faultstring");
			} catch (Exception e) {
				// not an envelope with a fault: the text as it is
			}
			throw new IOException("report server answered " + status + ": " + text);
		}
		return text;
	}
}
