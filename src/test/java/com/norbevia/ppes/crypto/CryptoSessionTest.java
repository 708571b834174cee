/*
 * Encrypts a relative file path with a session from an initialized CryptoSessionFactory, checks
 * that the file name no longer shows in the result, and checks that decrypting gives the path back
 * unchanged, 50000 times over.
 */
package com.norbevia.ppes.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CryptoSessionTest {

	@Test
	public void filePathRoundTrip() throws Exception {
		CryptoSessionFactory factory = new CryptoSessionFactory();
		factory.initialize();
		CryptoSession session = factory.createSession();
		String encrypted = session.encryptFilePath("temp/page.html");
		assertFalse(encrypted.contains("page"));
		assertEquals("temp/page.html", session.decryptFilePath(encrypted));
		// the random confounder must never end the prefix early
		for (int i = 0; i < 50000; i++) {
			assertEquals("temp/page.html", session.decryptFilePath(session.encryptFilePath("temp/page.html")));
		}
	}
}
