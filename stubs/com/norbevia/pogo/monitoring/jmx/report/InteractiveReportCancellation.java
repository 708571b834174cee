// Stand-in for the report dispatcher's cancellation command: sends the cancel element, with the
// request ID, to the process the request runs on.
package com.norbevia.pogo.monitoring.jmx.report;

import com.norbevia.pogo.bibus.BIBusCommand;
import com.norbevia.pogo.bibus.CommandExecutionException;
import com.norbevia.pogo.http.ServerConnection;
import com.norbevia.pogo.reportservice.ProcessFacade;
import com.norbevia.pogo.reportservice.ProcessManager;

import org.dom4j.Element;
import org.dom4j.QName;

public abstract class InteractiveReportCancellation extends BIBusCommand {
	private String m_passportID;
	private String m_requestID;
	private int m_processID;

	public InteractiveReportCancellation(String passportID, String requestID, int requestProcessID) {
		m_passportID = passportID;
		m_requestID = requestID;
		m_processID = requestProcessID;
	}

	protected abstract QName getCancelQName();

	protected abstract String getSoapAction();

	protected void executeImpl(Element bodyElement) throws CommandExecutionException {
		Element cancel = bodyElement.addElement(getCancelQName());
		cancel.addElement("requestID").setText(m_requestID);
		if (m_passportID != null) {
			cancel.addElement("passportID").setText(m_passportID);
		}
	}

	protected String fetchRequestContext() {
		return "/cancel";
	}

	protected String fetchSoapAction() {
		return getSoapAction();
	}

	protected ServerConnection fetchServerConnection() {
		ProcessFacade process = ProcessManager.findProcess(m_processID);
		return process == null ? null : process.getConnection();
	}

	protected void handleResponseImpl(Element bodyElement) {
	}
}
