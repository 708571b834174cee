// Stand-in for the report dispatcher's view of a request for monitoring and cancellation.
package com.norbevia.pogo.reportservice;

import org.dom4j.Element;

public interface ReportServerRequestInformation {
	String getRequestID();

	Element getRequestBody();

	/** The report server process the request runs on, -1 while it waits for a turn. */
	int getProcessID();
}
