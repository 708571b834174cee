// Stand-in for the report dispatcher's monitored view of one request list: lists each request
// as CachedReportData and cancels one by its ID.
package com.norbevia.pogo.monitoring.jmx.report;

import com.norbevia.pogo.bibus.CommandExecutionException;
import com.norbevia.pogo.reportservice.ReportServerRequestInformation;

import java.util.ArrayList;
import java.util.List;

public class InteractiveReportGeneralList {
	private InteractiveReportList m_reportList;

	public InteractiveReportGeneralList(InteractiveReportList reportList) {
		m_reportList = reportList;
	}

	protected CachedReportData createReportData() {
		return new CachedReportData();
	}

	protected InteractiveReportCancellation getCancellationCommand(String requestID, String passportID,
			ReportServerRequestInformation request) {
		return null;
	}

	public List<CachedReportData> list(String listType) {
		List<CachedReportData> reports = new ArrayList<CachedReportData>();
		for (ReportServerRequestInformation request : m_reportList.getRequests()) {
			CachedReportData data = createReportData();
			data.getCachedReportData(request, listType);
			reports.add(data);
		}
		return reports;
	}

	/** Sends the request's cancellation; false when it is not listed or has none. */
	public boolean cancel(String requestID, String passportID) throws CommandExecutionException {
		for (ReportServerRequestInformation request : m_reportList.getRequests()) {
			if (request.getRequestID().equals(requestID)) {
				InteractiveReportCancellation command = getCancellationCommand(requestID, passportID, request);
				if (command == null) {
					return false;
				}
				command.execute();
				return true;
			}
		}
		return false;
	}
}
