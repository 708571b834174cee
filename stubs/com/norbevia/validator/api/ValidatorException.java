// Stand-in for the validator's exception.
package com.norbevia.validator.api;

public class ValidatorException extends Exception {
	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
