// Stand-in for the report dispatcher's snapshot of one listed request.
package com.norbevia.pogo.monitoring.jmx.report;

import com.norbevia.pogo.reportservice.ReportServerRequestInformation;

import org.dom4j.Element;

public class CachedReportData {
	private String m_requestID;
	private String m_listType;
	private Element m_requestBody;

	public void getCachedReportData(ReportServerRequestInformation request, String listType) {
		m_requestID = request.getRequestID();
		m_listType = listType;
		m_requestBody = request.getRequestBody();
	}

	public String getRequestID() {
		return m_requestID;
	}

	public String getListType() {
		return m_listType;
	}

	public Element getRequestBody() {
		return m_requestBody;
	}

	public String getReportPath() {
		return null;
	}
}
