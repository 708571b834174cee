// Stand-in for the report dispatcher's exception type (the dispatcher is not served by any registry).
package com.norbevia.pogo.pdk;

public class PogoException extends Exception {
	public PogoException(String message) {
		super(message);
	}

	public PogoException(String message, Throwable cause) {
		super(message, cause);
	}
}
