// Stand-in for the report dispatcher's interactive report MBean over the executing and the
// queued requests.
package com.norbevia.pogo.monitoring.jmx.report;

import java.util.ArrayList;
import java.util.List;

public class InteractiveReportMonitor implements InteractiveReportMonitorMBean {
	private InteractiveReportGeneralList m_executing;
	private InteractiveReportGeneralList m_queued;

	public InteractiveReportMonitor(InteractiveReportGeneralList executing, InteractiveReportGeneralList queued) {
		m_executing = executing;
		m_queued = queued;
	}

	public String[] list() {
		List<String> lines = new ArrayList<String>();
		List<CachedReportData> reports = m_executing.list("executing");
		reports.addAll(m_queued.list("queued"));
		for (CachedReportData data : reports) {
			lines.add(data.getListType() + " " + data.getRequestID() + " " + data.getReportPath());
		}
		return lines.toArray(new String[0]);
	}

	public boolean cancel(String requestID) throws Exception {
		return m_executing.cancel(requestID, null) || m_queued.cancel(requestID, null);
	}
}
