// Stand-in for the report dispatcher's request to a report server process.
package com.norbevia.pogo.reportservice;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.PogoException;

public interface ReportServerRequest extends ReportServerRequestInformation {
	/** Runs the request on the process at the worker path and returns the answer. */
	BIBusEnvelope execute(ProcessFacade process, String path, int timeLimitMillis) throws PogoException;
}
