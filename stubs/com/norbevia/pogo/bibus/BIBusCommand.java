// Stand-in for the report dispatcher's bus command: builds an envelope, lets the command fill
// its body, posts it to the command's server and context, and hands on the answer's body.
package com.norbevia.pogo.bibus;

import com.norbevia.pogo.http.ServerConnection;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import org.dom4j.Element;

public abstract class BIBusCommand {
	public void execute() throws CommandExecutionException {
		BIBusEnvelope request = new BIBusEnvelope();
		executeImpl(request.getBody());
		ServerConnection connection = fetchServerConnection();
		if (connection == null) {
			throw new CommandExecutionException("no server connection", null);
		}
		BIBusEnvelope response;
		try {
			response = new BIBusEnvelope(connection.post(fetchRequestContext(), fetchSoapAction(), null, request.asXML(), 0));
		} catch (Exception e) {
			throw new CommandExecutionException("command to " + fetchRequestContext() + " failed", e);
		}
		handleResponseImpl(response.getBody());
	}

	protected abstract void executeImpl(Element bodyElement) throws CommandExecutionException;

	protected abstract String fetchRequestContext();

	protected abstract ServerConnection fetchServerConnection();

	protected abstract void handleResponseImpl(Element bodyElement) throws CommandExecutionException;

	protected String fetchSoapAction() {
		return null;
	}
}
