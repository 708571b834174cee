/*
 * Runs the path mapper and then TreeRequestPreparer, and checks when the HTTP Range header is
 * copied into the PDF_RANGE environment value. It is copied for a DC=R request, which routes to
 * /pwr. A PPSCFX request with the same header gets none, and a DC=Q request sent without the
 * header gets none either.
 */
package com.norbevia.ppes.ppservice.bus;

import static com.norbevia.ppes.ppservice.Requests.envelope;
import static com.norbevia.ppes.ppservice.Requests.http;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevia.pogo.pdk.MessageContext;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

public class TreeRequestPreparerTest {

	private static MessageContext withRange(String... formFields) throws Exception {
		MessageContext mc = request(formFields);
		// The key is lower case because the http proxy looks header names up lower-cased.
		mc.setProperty("http_servlet_request", http(Map.of("range", "bytes=0-99"), new Cookie[0]));
		return invoke(mc, new PPESRequestPathMapper(), new TreeRequestPreparer());
	}

	@Test
	public void rangeBecomesPdfRangeOnPwqAndPwrOnly() throws Exception {
		assertEquals("bytes=0-99", envelope(withRange("DC", "R")).getEnvironmentValue("PDF_RANGE"));
		assertNull(envelope(withRange("PPSCFX", "")).getEnvironmentValue("PDF_RANGE"));
		assertNull(envelope(invoke(request("DC", "Q"), new PPESRequestPathMapper(), new TreeRequestPreparer()))
				.getEnvironmentValue("PDF_RANGE"));
	}
}
