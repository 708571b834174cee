/*
 * Builds PPBIBusTKServerRequest objects through PPComponentFactory, each with one body method and
 * an optional MonitorServiceRequest form field, and adds each to a shared
 * InteractiveReportExecutingRequests list. wait, cancel, release and a run marked as a monitor
 * request are kept out of the list. Other requests are listed once however often they are added,
 * and a second removal changes nothing.
 */
package com.norbevia.ppes.ppservice.async;

import static org.junit.Assert.assertEquals;

import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportExecutingRequests;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.reportservice.ReportServerQueue;

import javax.mail.internet.InternetHeaders;

import org.junit.Test;

public class PPBIBusTKServerRequestTest {
	private InteractiveReportExecutingRequests executing = new InteractiveReportExecutingRequests();

	private PPBIBusTKServerRequest add(String method, String monitorService) {
		BIBusEnvelope envelope = new BIBusEnvelope();
		envelope.getBody().addElement(method);
		if (monitorService != null) {
			envelope.setFormField("MonitorServiceRequest", monitorService);
		}
		// Only the envelope and the executing list vary; the other arguments are fixed values.
		PPBIBusTKServerRequest request = (PPBIBusTKServerRequest) new PPComponentFactory().newReportServerRequest(
				null, envelope, new InternetHeaders(), new ReportServerQueue(), "guid", executing);
		request.addToExecutingList();
		return request;
	}

	@Test
	public void executingListLeavesOutWaitCancelReleaseAndMonitorRequests() {
		add("wait", null);
		add("cancel", null);
		add("release", null);
		add("run", "true");
		assertEquals(0, executing.getRequests().size());

		// This run is added twice, yet together with getParameters it gives a count of two;
		// removing it twice leaves one.
		PPBIBusTKServerRequest run = add("run", "false");
		run.addToExecutingList();
		add("getParameters", null);
		assertEquals(2, executing.getRequests().size());
		run.removeFromExecutingList();
		run.removeFromExecutingList();
		assertEquals(1, executing.getRequests().size());
	}
}
