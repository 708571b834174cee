/*
 * Runs ValidatorHandler, composed on a PogoEngine rooted at src/main/webapp and then initialized,
 * and checks which requests it refuses and the language of its refusal. A request with DC=Q, a
 * tab-separated FILTER and a report TARGET passes. A field holding <script>, or a DC of Z, is
 * refused with a PogoException. The message follows the HTTP_ACCEPT_LANGUAGE environment value,
 * but a run request's outputLocale option wins over it; that option selects French even as " fr "
 * with spaces and under an English header.
 */
package com.norbevia.ppes.ppservice.validator;

import static com.norbevia.ppes.ppservice.Requests.envelope;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.pogo.pdk.PogoException;

import java.io.File;

import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class ValidatorHandlerTest {
	private static ValidatorHandler handler = new ValidatorHandler();

	@BeforeClass
	public static void setUp() {
		handler.compose_impl(new PogoEngine(new File("src/main/webapp")));
		handler.initialize();
	}

	/**
	 * Returns the exception message, or fails the test if the handler let the request through
	 * without throwing.
	 */
	private static String refusal(MessageContext mc) {
		try {
			invoke(mc, handler);
		} catch (PogoException e) {
			return e.getMessage();
		}
		fail("the validator let the request through");
		return null;
	}

	@Test
	public void refusesInTheRequestLanguage() throws Exception {
		invoke(request("DC", "Q", "FILTER", "D1\tM1", "TARGET", "/content/powerPlay8Report[@name='r']"), handler);
		assertEquals("The request contains a value that is not allowed.", refusal(request("X", "<script>")));
		assertEquals("The request contains a value that is not allowed.", refusal(request("DC", "Z")));

		MessageContext header = request("X", "<script>");
		envelope(header).setEnvironment("HTTP_ACCEPT_LANGUAGE", "fr-CH, fr;q=0.9, en;q=0.8");
		assertEquals("La requ\u00eate contient une valeur qui n'est pas autoris\u00e9e.", refusal(header));

		MessageContext runOption = request("X", "<script>");
		Element item = envelope(runOption).getBody().addElement("run").addElement("options").addElement("item");
		item.addElement("name").setText("outputLocale");
		item.addElement("value").setText(" fr ");
		envelope(runOption).setEnvironment("HTTP_ACCEPT_LANGUAGE", "en");
		assertEquals("La requ\u00eate contient une valeur qui n'est pas autoris\u00e9e.", refusal(runOption));
	}
}
