/*
 * Supplies the PowerPlay-specific pieces of the report-server framework by overriding the base
 * factory's creation methods. Attribute monitors, general lists and requests come back as the PP
 * subclasses, while the configuration-change and interactive-monitor creators pass straight
 * through to the base factory. The general list built here in turn creates PPCachedReportData
 * entries and PP cancellations, so these subclasses are wired together through the factory's
 * calls.
 */
package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerComponentFactory;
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

public class PPComponentFactory extends BIBusTKServerComponentFactory {

	public AdvancedSettingsConfigurationChange newAdvancedSettingsConfigurationChange() {
		return super.newAdvancedSettingsConfigurationChange();
	}
	
	/**
	 * The returned monitor treats ppsQueueLimit as an ignored attribute name and adds no extra
	 * names.
	 */
	public ReportServerAttributeMonitor newReportServerAttributeMonitor(Element config) {
		return new PPServiceAttributeMonitor(config);
	}
	
	public InteractiveReportGeneralList newInteractiveReportGeneralList(InteractiveReportList reportList) {
	   return new PPServiceInteractiveReportGeneralList(reportList);
	}
	
	public InteractiveReportMonitor newInteractiveReportMonitor(InteractiveReportGeneralList list1, InteractiveReportGeneralList list2) {
		return super.newInteractiveReportMonitor(list1, list2);
	}
	
	public ReportServerRequest newReportServerRequest(MessageContext context, BIBusEnvelope envelope,
			InternetHeaders headers, ReportServerQueue queue, String guid,
			InteractiveReportExecutingRequests executingReqs) {
		// Passes this factory rather than a base one, so the request is built against the PP
		// factory.
		return new PPBIBusTKServerRequest(this, envelope, headers, queue, guid, executingReqs);
	}
}
