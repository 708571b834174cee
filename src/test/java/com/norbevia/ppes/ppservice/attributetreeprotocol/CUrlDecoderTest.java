/*
 * urlDecode turns + into a space and decodes %xx escapes in either case, keeping a lone trailing
 * %; with the nlsmultibyte property set, escapes form UTF-8 sequences and an unfinished sequence
 * at the end is dropped.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CUrlDecoderTest {

	@Test
	public void decodes() {
		assertEquals("a b/A%", CUrlDecoder.urlDecode("a+b%2fA%"));
		assertEquals("1+1", CUrlDecoder.urlDecode("1%2B1"));
		System.setProperty("nlsmultibyte", "true");
		try {
			assertEquals("caf\u00e9 A", CUrlDecoder.urlDecode("caf%C3%A9+%41"));
			assertEquals("x", CUrlDecoder.urlDecode("x%C3"));
			assertEquals("1+1", CUrlDecoder.urlDecode("1%2B1"));
		} finally {
			System.clearProperty("nlsmultibyte");
		}
	}
}
