/*
 * Runs PPESRequestPathMapper on single requests and checks the worker path it stores in
 * tmp.worker_request_path together with the DC form value afterwards, since the mapper may set DC
 * or leave it as sent. A SOAP body method wins over form fields. PPSCFX, ATXR, the ppdsrm SOAP
 * action and PPClientConnectionRequest pick admin and connection paths. DC, or CRNOBJ with PDF
 * output, chooses between /pwr and /pwq.
 */
package com.norbevia.ppes.ppservice.bus;

import static com.norbevia.ppes.ppservice.Requests.envelope;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;

import com.norbevia.pogo.pdk.MessageContext;

import org.junit.Test;

public class PPESRequestPathMapperTest {

	private static String route(MessageContext mc) throws Exception {
		invoke(mc, new PPESRequestPathMapper());
		return mc.getStrProperty("tmp.worker_request_path") + " DC=" + envelope(mc).getFormValue("DC");
	}

	private static String route(String... formFields) throws Exception {
		return route(request(formFields));
	}

	private static String routeBody(String method, String... formFields) throws Exception {
		MessageContext mc = request(formFields);
		envelope(mc).getBody().addElement(method);
		return route(mc);
	}

	@Test
	public void routesEachKindOfRequest() throws Exception {
		// Each listed body method maps to its own path even when PPSCFX is present, and DC stays
		// as sent.
		String[][] bodies = { { "run", "/run" }, { "wait", "/wait" }, { "cancel", "/cancel" }, { "release", "/release" },
				{ "getParameters", "/getparameters" }, { "getParametersSpecification", "/specificationgetparameters" },
				{ "runSpecification", "/specificationrun" } };
		for (String[] body : bodies) {
			assertEquals(body[1] + " DC=Q", routeBody(body[0], "DC", "Q", "PPSCFX", ""));
		}
		// A body method outside that list, with no form fields, goes to /pwq and sets no DC.
		assertEquals("/pwq DC=Q", routeBody("query"));
		// PPSCFX wins over ATXR and sets no DC; a field counts as present even with an empty
		// value.
		assertEquals("/getcfx DC=null", route("PPSCFX", "", "ATXR", "1"));
		assertEquals("/ppesadmin DC=R", route("ATXR", "1", "DC", "R"));
		// With ATXR empty, the ppdsrm SOAP action routes to /ppdsrm although
		// PPClientConnectionRequest is also present.
		MessageContext soap = request("ATXR", "", "PPClientConnectionRequest", "1");
		soap.setProperty("request.soapaction", "ppdsrm");
		assertEquals("/ppdsrm DC=null", route(soap));
		assertEquals("/powerPlayClientConnection DC=R", route("PPClientConnectionRequest", "", "DC", "R"));
		// DC=r routes to /pwr as R does, and its value is kept in the case it was sent.
		assertEquals("/pwr DC=r", route("DC", "r"));
		// DC=X wins over CRNOBJ with PDF; CRNOBJ with PDF and no DC gives /pwr and DC=R, with
		// field names matched in any case; CRNOBJB64 with lower-case pdf, or PDF with no object,
		// gives /pwq and DC=Q.
		assertEquals("/pwq DC=X", route("DC", "X", "crnobj", "/c", "ui.crnfrm", "PDF"));
		assertEquals("/pwr DC=R", route("CRNOBJ", "/c", "UI.CRNFRM", "PDF"));
		assertEquals("/pwq DC=Q", route("crnobjb64", "L2M=", "ui.crnfrm", "pdf"));
		assertEquals("/pwq DC=Q", route("ui.crnfrm", "PDF"));
	}
}
