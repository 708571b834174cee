// Stand-in for the report dispatcher's check of a changed configuration.
package com.norbevia.pogo.reportservice;

import org.dom4j.Element;

public interface ReportServerAttributeMonitor {
	/** Whether a watched setting differs in the new configuration. */
	boolean isRestartRequired(Element newConfig);
}
