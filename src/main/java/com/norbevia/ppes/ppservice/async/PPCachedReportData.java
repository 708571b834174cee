package com.norbevia.ppes.ppservice.async;

import com.norbevia.pogo.async.service.connection.bibustkserver.BIBusTKServerRequest;
import com.norbevia.pogo.monitoring.jmx.report.CachedReportData;
import com.norbevia.pogo.monitoring.jmx.report.ReportNameDecoder;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.reportservice.ReportServerRequestInformation;
import com.norbevia.pogo.util.base64;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * Extension of CachedReportData to add powerplay specific getReportPath
 * method.
 *
 */
public class PPCachedReportData extends CachedReportData {

	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(PPCachedReportData.class.getName());
	
	// request envelope that is associated with the request
	private BIBusEnvelope requestEnvelope;

	// path of the report being run
	private String reportPath = null;
	
	// we only want to try to determine the report path
	// one time.
	private boolean bTriedToDeterminePath = false;
	
	/**
	 * Returns the report path
	 * 
	 * @return	the report path
	 */
	public String getReportPath() {
		// The flag is set before the lookup, so a failed lookup is not retried. Later calls return
		// the cached result, even when it is null.
		if( !bTriedToDeterminePath ){
			bTriedToDeterminePath = true;
			determineReportPath();
		}
		return reportPath;
	}
	
	public void getCachedReportData(ReportServerRequestInformation request,
									String listType) {
		super.getCachedReportData(request, listType);
		if ( request instanceof BIBusTKServerRequest ){
			BIBusTKServerRequest breq = (BIBusTKServerRequest)request;
			// The form-post lookup reads this envelope, so it depends on the request being a
			// BIBusTKServerRequest.
			requestEnvelope = breq.getRequestEnvelope();	
		}
	}

	private void determineReportPath() {
		boolean isDebug = logger.isDebugEnabled();
		// try to process as a run request.  if successful,
		// return
		if( processRunRequest() ){
			if( isDebug ){
				logger.debug("detemined report path for run request: " + this.reportPath );
			}
			return;
		}
								
		// try to process as a form post request.
		if( processFormPostRequest() ){
			if( logger.isDebugEnabled() ){
				logger.debug("detemined report path for form post request: " + this.reportPath );
			}
			return;
		}

		// if we got here, we couldn't determine the report path for 
		// this report; this is only logged at debug level.
		if( logger.isDebugEnabled() ){
			logger.debug("no report path determined, " +
						 "probably a request that we don't bother monitoring.");
		}
	}	
	
	/**
	 * Properly handles a pre-parsed run request
	 * 
	 * @return true if a report path was found
	 */
	private boolean processRunRequest() {
		this.reportPath = ReportNameDecoder.getReportName( getRequestBody() );
		// An empty name is treated the same as null.
		if( reportPath == null || reportPath.length() <= 0 ){
			return false;
		} else{
			return true;
		}
	}

	/**
	 * Reads the report path from the form values of a form post
	 * request, either plain (CRNOBJ) or base64 encoded (CRNOBJB64).
	 * 
	 * @return true if a report path was found
	 */
	private boolean processFormPostRequest() {

		// Plain CRNOBJ wins when both form values are present.
		reportPath = requestEnvelope.getFormValue("CRNOBJ");
		if(reportPath != null && reportPath.length() > 0){
			return true;
		}

		String sCRNOBJB64 = requestEnvelope.getFormValue("CRNOBJB64");
		if( sCRNOBJB64 == null || sCRNOBJB64.length() == 0 ){
			return false;
		}
		
		// The decoded bytes become a String using the platform default charset. An empty result
		// counts as no path.
		String sCRNOBJ = new String( base64.decode(2, sCRNOBJB64 ));
		if( sCRNOBJ.length() > 0 ){
			this.reportPath = sCRNOBJ;
			return true;
		} else{ 
			return false; 
		}			
	}	
}
