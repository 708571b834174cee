// Stand-in for the access manager crypto library's factory. It keeps one AES key in a key file
// whose path is the system property cam.keyfile (the dispatcher sets it from its configuration),
// and makes the key on first use.
package com.norbevia.accman.jcam.crypto;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CAMFactory {
	private SecretKey m_key;

	public synchronized void initialize(byte[] initializeDocument) throws CAMCryptoException {
		File keyFile = new File(System.getProperty("cam.keyfile",
				new File(System.getProperty("java.io.tmpdir"), "cam.key").getPath()));
		try {
			if (keyFile.exists()) {
				m_key = new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES");
			} else {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				m_key = generator.generateKey();
				File dir = keyFile.getAbsoluteFile().getParentFile();
				dir.mkdirs();
				File tmp = File.createTempFile("cam", ".key", dir);
				Files.write(tmp.toPath(), m_key.getEncoded());
				if (!tmp.renameTo(keyFile)) {
					tmp.delete();
					m_key = new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES");
				}
			}
		} catch (Exception e) {
			throw new CAMCryptoException("cannot read or make the key file " + keyFile, e);
		}
	}

	public EncryptingSession createEncryptingSession() throws CAMCryptoException {
		if (m_key == null) {
			throw new CAMCryptoException("factory is not initialized", null);
		}
		return new EncryptingSession(m_key);
	}

	public void terminate() {
		m_key = null;
	}
}
