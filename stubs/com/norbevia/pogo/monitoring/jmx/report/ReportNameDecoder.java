// Stand-in for the report dispatcher's report name decoder: the object path of a run body,
// <run><objectPath>/content/...</objectPath>...</run>.
package com.norbevia.pogo.monitoring.jmx.report;

import org.dom4j.Element;

public class ReportNameDecoder {
	public static String getReportName(Element body) {
		Element run = body == null ? null : body.element("run");
		return run == null ? null : run.elementTextTrim("objectPath");
	}
}
