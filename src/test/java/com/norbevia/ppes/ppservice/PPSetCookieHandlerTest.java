/*
 * Runs PPSetCookieHandler on a form of ppclient_ fields and checks that it answers 200 and sets
 * the cam_passport, CRN and usersessionid cookies in that order. The empty
 * ppclient_userCapabilities value yields no cookie at all.
 */
package com.norbevia.ppes.ppservice;

import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.util.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PPSetCookieHandlerTest {

	@Test
	public void setsTheSignOnCookies() throws Exception {
		MessageContext mc = invoke(request("ppclient_passport", "p1", "ppclient_crn", "c1",
				"ppclient_userCapabilities", "", "ppclient_usersessionid", "s1"), new PPSetCookieHandler());
		List<String> cookies = new ArrayList<String>();
		// The cookies are read from the response envelope, not the request envelope.
		for (NameValuePair cookie : ((BIBusEnvelope) mc.getProperty("response.envelope")).getSetCookies()) {
			cookies.add(cookie.getName() + "=" + cookie.getValue());
		}
		assertEquals("[cam_passport=p1, CRN=c1, usersessionid=s1]", cookies.toString());
		assertEquals("200", mc.getProperty("response.status_code"));
	}
}
