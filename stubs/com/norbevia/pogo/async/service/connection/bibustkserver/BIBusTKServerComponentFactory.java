// Stand-in for the report dispatcher's component factory: the parts a service may swap in.
package com.norbevia.pogo.async.service.connection.bibustkserver;

import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportExecutingRequests;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportGeneralList;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportList;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportMonitor;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.reportservice.AdvancedSettingsConfigurationChange;
import com.norbevia.pogo.reportservice.ReportServerAttributeMonitor;
import com.norbevia.pogo.reportservice.ReportServerQueue;
import com.norbevia.pogo.reportservice.ReportServerRequest;

import javax.mail.internet.InternetHeaders;

import org.dom4j.Element;

public class BIBusTKServerComponentFactory {
	public AdvancedSettingsConfigurationChange newAdvancedSettingsConfigurationChange() {
		return new AdvancedSettingsConfigurationChange();
	}

	public ReportServerAttributeMonitor newReportServerAttributeMonitor(Element config) {
		return new BIBusTKServerAttributeMonitor(config);
	}

	public InteractiveReportGeneralList newInteractiveReportGeneralList(InteractiveReportList reportList) {
		return new InteractiveReportGeneralList(reportList);
	}

	public InteractiveReportMonitor newInteractiveReportMonitor(InteractiveReportGeneralList list1,
			InteractiveReportGeneralList list2) {
		return new InteractiveReportMonitor(list1, list2);
	}

	public ReportServerRequest newReportServerRequest(MessageContext context, BIBusEnvelope envelope,
			InternetHeaders headers, ReportServerQueue queue, String guid,
			InteractiveReportExecutingRequests executingReqs) {
		return new BIBusTKServerRequest(this, envelope, headers, queue, guid, executingReqs);
	}
}
