// Stand-in for the report dispatcher's list of interactive requests.
package com.norbevia.pogo.monitoring.jmx.report;

import com.norbevia.pogo.reportservice.ReportServerRequestInformation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InteractiveReportList {
	private List<ReportServerRequestInformation> m_requests = new CopyOnWriteArrayList<ReportServerRequestInformation>();

	public void add(ReportServerRequestInformation request) {
		m_requests.add(request);
	}

	public void remove(ReportServerRequestInformation request) {
		m_requests.remove(request);
	}

	public List<ReportServerRequestInformation> getRequests() {
		return m_requests;
	}
}
