/*
 * Bus command for a monitor request. executeImpl builds a small attribute tree, streams it with
 * FastTreeStreamer under the root name "Performance", base64-encodes the bytes and puts them as
 * text in a ppesMonitorXML child of a new ppesMonitorRequest element. handleResponseImpl reverses
 * that on the reply body and keeps the loaded tree for getResult. The request goes to the
 * "/ppesmonitor" context over a connection taken from the pool given to the constructor.
 */
package com.norbevia.ppes.ppservice.bus;

import com.norbevia.pogo.bibus.BIBusCommand;
import com.norbevia.pogo.bibus.CommandExecutionException;
import com.norbevia.pogo.http.ConnectionPool;
import com.norbevia.pogo.http.ServerConnection;
import com.norbevia.pogo.util.base64;
import com.norbevia.ppes.ppservice.attributetreeprotocol.AttributeTree;
import com.norbevia.ppes.ppservice.attributetreeprotocol.FastTreeStreamer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

public class PPESBusCommand extends BIBusCommand {
	
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor( PPESBusCommand.class.getName() );
	
	private ConnectionPool connectionPool;
	/**
	 * Assigned only by handleResponseImpl, so getResult returns null until a response has been
	 * loaded.
	 */
	private AttributeTree atMonitor;
	
	public PPESBusCommand(ConnectionPool connPool) {
		super();
		connectionPool = connPool;
	}

	protected void executeImpl( Element bodyElement )
		throws CommandExecutionException {
		// The request tree's fields are type 100, object "/", depth 0 and thumbnail 1.
		Element elMethod = bodyElement.addElement("ppesMonitorRequest");

		AttributeTree atData = new AttributeTree();
		atData.Insert("type", 100);
		atData.Insert("object", "/");
		atData.Insert("depth", 0);
		atData.Insert("thumbnail", 1);
		
		ByteArrayOutputStream baosMonitorRequest = new ByteArrayOutputStream();
		DataOutputStream dosMonitorRequest = new DataOutputStream(baosMonitorRequest);
			
		FastTreeStreamer ftsStream = new FastTreeStreamer("");
		try {
			// A failure here is only logged. Encoding then goes ahead with whatever bytes reached
			// the buffer.
			ftsStream.Store(dosMonitorRequest, atData, "Performance", -1, false);
		} catch (IOException e) {
			logger.error("IOException in executeImpl", e);
		}
		
		String b64blob = base64.encode(0, baosMonitorRequest.toByteArray());
		
		Element elBlob = elMethod.addElement("ppesMonitorXML");
		elBlob.setText(b64blob);
	}
	
	protected String fetchRequestContext() {
		return "/ppesmonitor";
	}

	protected ServerConnection fetchServerConnection() {
		return connectionPool.getConnection();
	}

	protected void handleResponseImpl(Element bodyElement)
		throws CommandExecutionException {
		if( logger.isDebugEnabled() ) {
			logger.debug("received response body: " + bodyElement.asXML());
		}
		// The body element's whole text is taken as the base64 data, so it must hold nothing else.
		String blob = bodyElement.getText();
		byte[] decBlob = base64.decode(0, blob);
			
		DataInputStream isMonitor = new DataInputStream(new ByteArrayInputStream(decBlob));

		FastTreeStreamer ftsStream = new FastTreeStreamer("");
		try {
			// If Load returns a non-tree node, this cast throws ClassCastException. An answer that
			// does not load fails the command.
			atMonitor = (AttributeTree)ftsStream.Load(isMonitor);
		} catch (IOException e) {
			throw new CommandExecutionException("IOException in handleResponseImpl", e);
		}
	}
	
	public AttributeTree getResult() {
		return atMonitor;
	}	
}
