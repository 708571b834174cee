/*
 * Picks the worker path for an incoming request and stores it in the message property
 * "tmp.worker_request_path", which TreeRequestPreparer reads later. determinePath tries its checks
 * in a fixed order and the first match wins. The checks are: the name of the first body element,
 * the form fields PPSCFX, ATXR and PPClientConnectionRequest, the "ppdsrm" SOAP action, and the DC
 * field. If none of these match, a PDF check chooses between /pwq and /pwr.
 */
package com.norbevia.ppes.ppservice.bus;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.util.Iterator;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Element;

public class PPESRequestPathMapper
	extends BasicHandler
{

	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor( PPESRequestPathMapper.class.getName() );
	
	public PPESRequestPathMapper() {
		super(logger);
	}
	
	public void invokeImpl(MessageContext mc)
		throws PogoException
	{
		BIBusEnvelope reqEnv = (BIBusEnvelope) mc.getProperty("request.envelope");
		String worker_request_path = determinePath(mc, reqEnv);
		if (worker_request_path != null) {
			logger.debug("worker_request_path set to: " + worker_request_path);
			mc.setProperty("tmp.worker_request_path", worker_request_path);
		}
	}


	protected static final String RUN = "run";
	protected static final String WAIT = "wait";
	protected static final String CANCEL = "cancel";
	protected static final String RELEASE = "release";
	protected static final String RUNSPECIFICATION = "runSpecification";
	protected static final String GETPARAMETERS = "getParameters";
	protected static final String GETPARAMETERSSPECIFICATION = "getParametersSpecification";
	
	private String determinePathForAsyncRequests(BIBusEnvelope reqEnv) {
		String sPath = null;
		// Only the first body element is checked. A request whose first element is not one of the
		// listed method names falls through to the form-field checks.
		Iterator itElems = reqEnv.getBody().elementIterator();
		if (itElems.hasNext()) {
			Element method = (Element) itElems.next();

			if (method.getName().equals(RUN)) {
				sPath = "/run";
			} else if (method.getName().equals(WAIT)) {
				sPath = "/wait";
			} else if (method.getName().equals(CANCEL)) {
				sPath = "/cancel";
			} else if (method.getName().equals(RELEASE)) {
				sPath = "/release";
			} else if (method.getName().equals(GETPARAMETERS)) {
				sPath = "/getparameters";
			} else if (method.getName().equals(GETPARAMETERSSPECIFICATION)) {
				sPath = "/specificationgetparameters";
			} else if (method.getName().equals(RUNSPECIFICATION)) {
				sPath = "/specificationrun";
			}
		}
		return sPath;
	}

	private String determinePath(MessageContext mc, BIBusEnvelope reqEnv){
		String sPath;
		String parm;
		sPath = determinePathForAsyncRequests(reqEnv);
		if (sPath != null) {
			return sPath;
		}
		
		parm = reqEnv.getFormValue("PPSCFX");
		// PPSCFX only needs to be present, even if empty. ATXR below must also be non-empty.
		if ( parm != null ){
			return "/getcfx";
		}

		parm = reqEnv.getFormValue("ATXR");

		if ( parm != null && parm.length() > 0 )
		{
			return "/ppesadmin";
		}

		String soapAction = mc.getStrProperty("request.soapaction");

		if ( "ppdsrm".equals(soapAction) )
		{
			return "/ppdsrm";
		}

		String ppccr = reqEnv.getFormValue("PPClientConnectionRequest");

		if (ppccr != null)
		{
			return "/powerPlayClientConnection";
		}

		String sDC = reqEnv.getFormValue("DC");

		// Any DC value other than R in either case goes to /pwq. For example, "r" gives /pwr and
		// "X" gives /pwq.
		if (sDC != null)
		{
			if (sDC.equalsIgnoreCase("R"))
			{
				return "/pwr";
			}
			else
			{
				return "/pwq";
			}
		}

		//If no PowerPlay service specified, use either PowerPlay- Query or Report based on type
		String crnobj = reqEnv.getFormValue("crnobj");
		String crnobjb64 = reqEnv.getFormValue("crnobjb64");
		String format = reqEnv.getFormValue("ui.crnfrm");
		boolean isPWQ = true;

		// A report object counts as PDF only for the exact, case-sensitive format "PDF". For
		// example, crnobjb64 present with ui.crnfrm "PDF" gives /pwr, while "pdf" gives /pwq.
		if ( (crnobj != null || crnobjb64 != null) && "PDF".equals(format) )
		{
			isPWQ = false;
		}

		String sAction;
		if (isPWQ)
		{
			sDC = "Q";
			sAction = "/pwq";

		}
		else
		{
			sDC = "R";
			sAction = "/pwr";
		}
		// Only this fallback path writes DC back. The chosen service is recorded in the request's
		// form fields as Q or R.
		reqEnv.setFormField("DC",sDC);

		return sAction;

	}
}
