// Stand-in for the report dispatcher's queue: the requests waiting for a turn.
package com.norbevia.pogo.reportservice;

import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportList;

public class ReportServerQueue extends InteractiveReportList {
}
