/*
 * Specialises the interactive report list so that its entries are PPCachedReportData and only run
 * operations yield a cancellation.
 */
package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.monitoring.jmx.report.CachedReportData;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportCancellation;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportGeneralList;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportList;
import com.norbevia.pogo.reportservice.ReportServerRequestInformation;

import java.util.List;

import org.dom4j.Element;

public class PPServiceInteractiveReportGeneralList extends InteractiveReportGeneralList
{
	public PPServiceInteractiveReportGeneralList(InteractiveReportList reportList) {
		super(reportList);
	}
	
	protected CachedReportData createReportData() {
		return new PPCachedReportData();
	}

	/**
	 * Looks only at the first child of the request body: an empty body or any operation other than
	 * run, such as wait or release, gives null; a run body gives a PP cancellation carrying the
	 * request's process ID. The constructor takes the passport ID first, then the request ID.
	 */
	protected InteractiveReportCancellation getCancellationCommand(String requestID, String passportID, ReportServerRequestInformation request) {
		Element requestBody = request.getRequestBody();
		List reqBodyElems = requestBody.elements();
		if (reqBodyElems.size() == 0) {
			return null;
		} else {
			Element opElem = (Element)reqBodyElems.get(0);
			String operationName = opElem.getName();
			if ("run".equals(operationName)) {
				return new PPInteractiveReportCancellation(passportID, requestID, request.getProcessID());
			} else {
				return null;
			}
		}
	}
}
