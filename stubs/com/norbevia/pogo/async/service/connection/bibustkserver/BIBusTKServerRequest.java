// Stand-in for the report dispatcher's request to a report server process: it is put on the
// executing list, forwarded, and taken off the list again, also when forwarding fails.
package com.norbevia.pogo.async.service.connection.bibustkserver;

import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportExecutingRequests;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.reportservice.ProcessFacade;
import com.norbevia.pogo.reportservice.ReportServerQueue;
import com.norbevia.pogo.reportservice.ReportServerRequest;

import java.util.concurrent.atomic.AtomicLong;

import javax.mail.internet.InternetHeaders;

import org.dom4j.Element;

public class BIBusTKServerRequest implements ReportServerRequest {
	private static final AtomicLong nextRequest = new AtomicLong(1);

	protected InteractiveReportExecutingRequests executingRequests;
	private BIBusEnvelope m_envelope;
	private String m_requestID;
	private int m_processID = -1;

	public BIBusTKServerRequest(BIBusTKServerComponentFactory aFactory, BIBusEnvelope anEnvelope,
			InternetHeaders aHeaders, ReportServerQueue aQueue, String aDispatcherGuid,
			InteractiveReportExecutingRequests executingRequests) {
		m_envelope = anEnvelope;
		m_requestID = aDispatcherGuid + "-" + nextRequest.getAndIncrement();
		this.executingRequests = executingRequests;
	}

	public String getRequestID() {
		return m_requestID;
	}

	public BIBusEnvelope getRequestEnvelope() {
		return m_envelope;
	}

	public Element getRequestBody() {
		return m_envelope.getBody();
	}

	public int getProcessID() {
		return m_processID;
	}

	protected void addToExecutingList() {
		executingRequests.add(this);
	}

	protected void removeFromExecutingList() {
		executingRequests.remove(this);
	}

	public BIBusEnvelope execute(ProcessFacade process, String path, int timeLimitMillis) throws PogoException {
		m_processID = process.getProcessID();
		addToExecutingList();
		try {
			String answer = process.getConnection().post(path, null, m_requestID, m_envelope.asXML(), timeLimitMillis);
			return new BIBusEnvelope(answer);
		} catch (Exception e) {
			throw new PogoException("report server request " + path + " failed: " + e.getMessage(), e);
		} finally {
			removeFromExecutingList();
		}
	}
}
