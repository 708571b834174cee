/*
 * Cancels a running report the same way as the base cancellation, except that the operation is
 * named cancel in the pps namespace and the PowerPlay control SOAP action is used; the base class
 * supplies everything else.
 */
package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportCancellation;

import org.dom4j.DocumentHelper;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class PPInteractiveReportCancellation extends InteractiveReportCancellation
{
	public final static Namespace NS_PPS = Namespace.get("pps", "http://developer.norbevia.com/schemas/powerPlayService/1");
	public final static QName cancelQName = DocumentHelper.createQName("cancel", NS_PPS);

	public PPInteractiveReportCancellation(String passportID, String requestID, int requestProcessID) {
		super(passportID, requestID, requestProcessID);
	}
	
	protected QName getCancelQName() {
		return cancelQName;
	}

	protected String getSoapAction() {
		return "http://developer.norbevia.com/schemas/powerPlayService/1.control";
	}
}
