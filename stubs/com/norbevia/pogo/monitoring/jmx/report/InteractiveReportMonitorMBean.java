// Stand-in for the report dispatcher's interactive report MBean interface.
package com.norbevia.pogo.monitoring.jmx.report;

public interface InteractiveReportMonitorMBean {
	/** One line a request: list type, request ID, report path. */
	String[] list();

	/** Cancels a request by its ID; false when it has no cancellation. */
	boolean cancel(String requestID) throws Exception;
}
