// Stand-in for the validator's exception for a value its rules refuse.
package com.norbevia.validator.api;

public class VerifyException extends ValidatorException {
	public VerifyException(String message) {
		super(message, null);
	}
}
