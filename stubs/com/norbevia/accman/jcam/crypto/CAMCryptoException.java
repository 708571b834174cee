// Stand-in for the access manager crypto library's exception.
package com.norbevia.accman.jcam.crypto;

public class CAMCryptoException extends Exception {
	public CAMCryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
