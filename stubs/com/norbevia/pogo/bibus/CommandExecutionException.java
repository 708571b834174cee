// Stand-in for the report dispatcher's bus command failure.
package com.norbevia.pogo.bibus;

public class CommandExecutionException extends Exception {
	public CommandExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
