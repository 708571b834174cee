/*
 * Copies up to four SSO values from the request's form into response cookies and answers with an
 * empty plain-text attachment and status 200, whatever the values.
 */
package com.norbevia.ppes.ppservice;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.mail.internet.InternetHeaders;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * This handler is called when the SSO cookies are being set.
 * The cookie values passed as form values are set as cookies
 * on the response envelope.
 */
 
public class PPSetCookieHandler extends BasicHandler
{
    private final static Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(PPSetCookieHandler.class.getName());

    public PPSetCookieHandler()
    {
            super(logger);
    }
    
    public void invokeImpl( MessageContext mc )
    throws PogoException
    {
        BIBusEnvelope requestEnvelope =
            (BIBusEnvelope) mc.getProperty("request.envelope" );
        // Form names map to different cookie names: ppclient_passport to cam_passport,
        // ppclient_crn to CRN, ppclient_userCapabilities to userCapabilities,
        // ppclient_usersessionid to usersessionid.
        String passport = requestEnvelope.getFormValue("ppclient_passport");
        String crn = requestEnvelope.getFormValue("ppclient_crn");
        String userCapabilities = requestEnvelope.getFormValue("ppclient_userCapabilities");
        String userSessionId = requestEnvelope.getFormValue("ppclient_usersessionid");
        
        BIBusEnvelope resp_env = new BIBusEnvelope();
        // Moves the request's header onto the reply, as the other handlers do.
        requestEnvelope.moveHeaderTo(resp_env);
        resp_env.getBody().addElement("PPSetCookieHandlerResponse");
        // A missing or empty value sets no cookie of that name, so nothing is sent for it rather
        // than an empty value.
        if (passport != null && passport.length() > 0)
            resp_env.setSetCookie( "cam_passport", passport );
        if (crn != null && crn.length() > 0)
            resp_env.setSetCookie( "CRN", crn );
        if (userCapabilities != null && userCapabilities.length() > 0)
            resp_env.setSetCookie( "userCapabilities", userCapabilities);
        if (userSessionId != null && userSessionId.length() > 0)
            resp_env.setSetCookie("usersessionid", userSessionId);
        
        // The response headers stay empty; the cookies are set on the envelope instead.
        InternetHeaders hdrs = new InternetHeaders();
        mc.setProperty("response.headers", hdrs);
        mc.setProperty("response.envelope", resp_env);
        Vector<InputStream> v = new Vector<InputStream>(1);
        // The body is a fixed placeholder, with its content-type header and a blank line ahead of
        // the word "empty".
        v.add( new ByteArrayInputStream( "content-type: text/plain\r\n\r\nempty".getBytes() ) );
        mc.setProperty("response.attachments", v.iterator());
        mc.setProperty("response.boundary", "big-bad-boundary");
        // Status is 200 even when no cookie was set.
        mc.setProperty("response.status_code", "200");
        mc.setProperty("response.status_msg", "OK" );
    }
}
