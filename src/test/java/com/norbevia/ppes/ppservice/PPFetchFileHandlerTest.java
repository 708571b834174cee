/*
 * Fetches files through PPFetchFileHandler, naming each one by a path encrypted with a
 * CryptoSession, and reads back the status code and the raw attachment, which begins with a
 * content-type header block. setUp writes three files into target/install/fetchtest: a plain HTML
 * page, an .htm page whose bytes are the $PWQE1$ marker followed by session-encrypted content, and
 * a one-byte .bin file. FN2 names a plain file and FNS2 an encrypted one. An empty field, a
 * missing file and the .bin file all get the same 404 text.
 */
package com.norbevia.ppes.ppservice;

import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;

import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.ppes.crypto.CryptoSession;
import com.norbevia.ppes.crypto.CryptoSessionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

public class PPFetchFileHandlerTest {
	private static PPFetchFileHandler handler = new PPFetchFileHandler();
	private static CryptoSession session;

	@BeforeClass
	public static void setUp() throws Exception {
		handler.initialize();
		handler.configure(Requests.configuration());
		session = new CryptoSessionFactory().createSession();
		File folder = new File("target/install/fetchtest");
		folder.mkdirs();
		Files.write(new File(folder, "plain.html").toPath(), "<p>plain</p>".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		encrypted.write("$PWQE1$".getBytes(StandardCharsets.US_ASCII));
		encrypted.write(session.encrypt("<p>secret</p>".getBytes(StandardCharsets.UTF_8)));
		Files.write(new File(folder, "secret.htm").toPath(), encrypted.toByteArray());
		Files.write(new File(folder, "data.bin").toPath(), new byte[] { 1 });
	}

	private static String fetch(String field, String path) throws Exception {
		// A null path sends an empty field value instead of an encrypted one.
		MessageContext mc = invoke(request(field, path == null ? "" : session.encryptFilePath(path)), handler);
		// The body arrives as the first attachment stream; the status and the body are joined with
		// a space so that one assertEquals checks both.
		InputStream attachment = (InputStream) ((Iterator<?>) mc.getProperty("response.attachments")).next();
		return mc.getProperty("response.status_code") + " " + new String(attachment.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void fetchesPlainAndEncryptedFiles() throws Exception {
		assertEquals("200 content-type: text/html\r\n\r\n<p>plain</p>", fetch("FN2", "fetchtest/plain.html"));
		assertEquals("200 content-type: text/html\r\n\r\n<p>secret</p>", fetch("FNS2", "fetchtest/secret.htm"));
	}

	@Test
	public void answers404() throws Exception {
		String notFound = "404 content-type: text/plain\r\n\r\nempty";
		assertEquals(notFound, fetch("FN2", null));
		assertEquals(notFound, fetch("FN2", "fetchtest/missing.html"));
		assertEquals(notFound, fetch("FN2", "fetchtest/data.bin"));
	}
}
