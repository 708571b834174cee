// Stand-in for the report dispatcher's list of the requests a report server is running.
package com.norbevia.pogo.monitoring.jmx.report;

public class InteractiveReportExecutingRequests extends InteractiveReportList {
}
