// Stand-in for the access manager crypto library's session: AES/CBC with a random IV written
// before the cipher text.
package com.norbevia.accman.jcam.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptingSession {
	private static final int IV_LENGTH = 16;
	private SecretKey m_key;

	EncryptingSession(SecretKey key) {
		m_key = key;
	}

	public byte[] encryptData(byte[] data) throws CAMCryptoException {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, m_key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (Exception e) {
			throw new CAMCryptoException("encryption failed", e);
		}
	}

	public byte[] decryptData(byte[] data) throws CAMCryptoException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, m_key, new IvParameterSpec(data, 0, IV_LENGTH));
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			throw new CAMCryptoException("decryption failed", e);
		}
	}
}
