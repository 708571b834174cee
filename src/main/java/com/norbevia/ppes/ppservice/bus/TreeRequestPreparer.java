/*
 * For requests routed to /pwq or /pwr, copies the HTTP "range" header into the request envelope's
 * environment as PDF_RANGE. It depends on PPESRequestPathMapper having set
 * "tmp.worker_request_path" first; without that property nothing happens.
 */
package com.norbevia.ppes.ppservice.bus;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class TreeRequestPreparer
	extends BasicHandler
{
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor( TreeRequestPreparer.class.getName() );

	public TreeRequestPreparer()
	{
		super(logger);
	}
	

	public void invokeImpl( MessageContext mc )
		throws PogoException
	{
		BIBusEnvelope reqEnv = (BIBusEnvelope) mc.getProperty("request.envelope");
		String worker_request_path = mc.getStrProperty("tmp.worker_request_path");

		if ("/pwq".equals(worker_request_path) || "/pwr".equals(worker_request_path) )
		{
			try
			{
				UpdateHeader(mc,reqEnv);
			}
			catch (Exception e)
			{
				logger.error("invokeImpl(), problem preparing request", e);
				// Any failure is wrapped in PogoException, for example a missing or non-HTTP
				// "http_servlet_request" property.
				throw new PogoException("problem preparing request", e);
			}
		}
	}


	void UpdateHeader(MessageContext mc, BIBusEnvelope reqEnv) throws Exception
	{
		HttpServletRequest    request = (HttpServletRequest) mc.getProperty("http_servlet_request");
		String range = request.getHeader("range");
		// If the header is absent, the environment is left unchanged.
		if ( range != null )
		{
			reqEnv.setEnvironment( "PDF_RANGE", range );
		}
	}

}
