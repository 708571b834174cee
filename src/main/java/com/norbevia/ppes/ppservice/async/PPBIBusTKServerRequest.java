package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerComponentFactory;
import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerRequest;
import com.norbevia.pogo.monitoring.jmx.report.InteractiveReportExecutingRequests;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.reportservice.ReportServerQueue;

import java.util.List;

import javax.mail.internet.InternetHeaders;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

/**
 * Request that records whether it was put on the shared executing list, so that add and remove
 * pair up and a request is never added twice.
 */
public class PPBIBusTKServerRequest extends BIBusTKServerRequest {

	private Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(PPBIBusTKServerRequest.class.getName());
	
	/**
	 * Null means not on the executing list. It is set only after a successful add and cleared on
	 * removal.
	 */
	private String idAddedToExecutingList = null;
	
	public PPBIBusTKServerRequest(
			BIBusTKServerComponentFactory aFactory,
			BIBusEnvelope anEnvelope, 
			InternetHeaders aHeaders, 
			ReportServerQueue aQueue,
			String aDispatcherGuid, 
			InteractiveReportExecutingRequests executingRequests) {
		super(aFactory, anEnvelope, aHeaders, aQueue, aDispatcherGuid, executingRequests);
		
	}
	
	/*
	 * grab the body and skip wait, cancel and release calls;
	 * remember the ID the request was added under
	 */
	protected void addToExecutingList ()
	{
		if (idAddedToExecutingList != null) {
			// the request was already added
			logger.warn("addToExecutingList() - addToExecutingList is not null.  Attempting to add the same request to the active list twice.");
			return;
		}
		List ListOfChildren = getRequestBody().elements();
		// A placeholder that matches none of the filtered names, so an empty body falls through to
		// the monitor-service check.
		String firstElementInBody = "expecting-interact-with-question"; // initially set to something that will never be a match
		if (ListOfChildren.size() > 0) {
			firstElementInBody = ((Element) ListOfChildren.get(0)).getName();	
		}
		
		if ("wait".equals( firstElementInBody ) 
			|| "cancel".equals( firstElementInBody ) 
			|| "release".equals( firstElementInBody ) ) {	
			// filter out wait, cancel and release operations from the interactive list
			return;
		}
		// Only the exact string "true" counts. A missing or other value lets the request be added.
		if ("true".equals(getRequestEnvelope().getFormValue("MonitorServiceRequest"))) {
			// filter out requests that come from the monitor service
			if (logger.isDebugEnabled()) {
				logger.debug("addToExecutingList() request from monitor service NOT added to interactive list.");
			}
			return;
		} else {			
			if(logger.isDebugEnabled()){
				logger.debug("addToExecutingList(), added " + getRequestID());
			}			
			super.executingRequests.add(this);
			idAddedToExecutingList = getRequestID();
		}
	}
	
	protected void removeFromExecutingList()
	{
		if (idAddedToExecutingList != null) {
			// the request was previously added to the list
			if (logger.isDebugEnabled()) {
				logger.debug("removeFromExecutingList(), removing " + getRequestID() + " was added as " + idAddedToExecutingList);
			}
			// A changed request ID is only logged. The removal below still goes ahead.
			if (idAddedToExecutingList.equals(getRequestID())) {
				// as expected
			} else {
				// this is unexpected, log an error:
				logger.error("removeFromExecutingList(), removing " + getRequestID() + " but was added as " + idAddedToExecutingList);
			}
			// Removes this request object, not an entry looked up by the stored ID.
			super.executingRequests.remove(this);
			idAddedToExecutingList = null;
		} else {
			// the request was not added to the list to begin with - just return
		}
	}

}
