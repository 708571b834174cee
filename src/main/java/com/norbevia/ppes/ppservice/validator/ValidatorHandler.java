/*
 * Checks each incoming request's form fields against an XML rule set and turns any failure into a
 * PogoException with a localized message. The engine calls compose_impl first, which stores the
 * engine context. It then calls initialize, which builds the factory, loads the rules document
 * from a web resource and opens one verify session. That session is then used by every call to
 * invokeImpl. invokeImpl reads the request envelope, copies its form field pairs into a
 * ParameterUpdater and verifies them; both exception types are logged and rethrown as the same
 * PogoException.
 */
package com.norbevia.ppes.ppservice.validator;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.pogo.pdk.PogoEngineContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.util.NameValuePair;
import com.norbevia.ppes.utils.LocaleManager;
import com.norbevia.ppes.utils.PPSMessage;
import com.norbevia.validator.api.Document;
import com.norbevia.validator.api.ValidatorException;
import com.norbevia.validator.api.ValidatorFactory;
import com.norbevia.validator.api.VerifyException;
import com.norbevia.validator.api.VerifySession;
import com.norbevia.validator.common.ParameterUpdater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class ValidatorHandler extends BasicHandler
{
	
	public ValidatorHandler() {
		// The static logger is set when the class loads, so it is ready here before any instance
		// field is.
		super(logger);
	}

	/**
	 * @see com.norbevia.pogo.pdk.BasicHandler#compose_impl(com.norbevia.pogo.pdk.PogoEngine)
	 */
	public void compose_impl(PogoEngine engine) {
		// The context is kept because createValidatorDocument needs it to open the rules resource,
		// so this must run before initialize.
		engineContext = engine.getContext();		
	}

	/**
	 * @see com.norbevia.pogo.pdk.BasicHandler#initialize()
	 */
	public void initialize(){
		try {			
			// Order matters: the document is created from the factory field, and the session from
			// both the factory and document fields.
			createValidatorFactory();
			createValidatorDocument();
			createVerifySession();			
		} catch (ValidatorException e) {
			logger.error("A ValidatorException occured - Details: ", e);
		}
	}
	
	/**
	 * @see com.norbevia.pogo.pdk.BasicHandler#invokeImpl(com.norbevia.pogo.pdk.MessageContext)
	 */
	public void invokeImpl(MessageContext mc) throws PogoException {
	    
		//get the BIBus envelope
	    BIBusEnvelope requestEnvelope = (BIBusEnvelope)mc.getProperty("request.envelope");
	    
	    //Do the validation...
	    verifyParameters(requestEnvelope);
	}

	/**
	 * A passing verification returns normally; a failure leaves only through a PogoException from
	 * one of the handlers below, which ends the request with a localized message.
	 */
	private void verifyParameters(BIBusEnvelope requestEnvelope) throws PogoException {
		
		try {
			//verify the request
			m_VerifySession.verify(getParameterUpdater(requestEnvelope));
			
		} catch (VerifyException e) {
			// Both handlers log the cause and throw the same message text, so the caller cannot
			// tell the two failures apart from the message alone.
			handleVerifyException(e, requestEnvelope);
		}catch (ValidatorException e) {
			handleValidatorException(e, requestEnvelope);
		} 	
	}

	/*
	 * Collects the request's form field values, one value per name.
	 */
	private ParameterUpdater getParameterUpdater(BIBusEnvelope requestEnvelope){
		
		ParameterUpdater paramUpdater = new ParameterUpdater();
		
		List ffVs = requestEnvelope.getFormFieldValues();
		Iterator i = ffVs.iterator();
	    
		// A name that appears more than once is passed to add once per occurrence, each time with
		// its own single-element array.
		while(i.hasNext()){
    		NameValuePair nvp = (NameValuePair)i.next();
    		String name = nvp.getName();
    		String value = nvp.getValue();
    	    String[] values = new String[]{value};
    	    paramUpdater.add(name, values);
    	}
		
		return paramUpdater;
	}
	
	private void createValidatorFactory() throws ValidatorException{
		
		//Create the Validator factory used to validate documents against the rules
		ValidatorFactory factory = ValidatorFactory.newInstance();
		
		//	Option 0 off, options 1 and 2 on
		factory.put(0, false);
		factory.put(1, true);
		factory.put(2, true);					
		
		setValidatorFactory(factory);		
	}
	
	private void createValidatorDocument() throws ValidatorException{
		
//		Create the Document for the rules
		Document doc = m_ValidatorFactory.createDocument();
		
//		Create readers to stream the rules into the validator...
		InputStream inStream = engineContext.getResourceAsStream("/WEB-INF/ppserver/pps_validator_rules.xml");								
		// InputStreamReader without a charset decodes the rules file with the platform default
		// encoding.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
		
//		Let the Document read the rules...
		try {
			doc.loadFromXML(reader);
		} finally {
			// Closing the reader also closes the underlying stream; a close failure is ignored so
			// it cannot replace an exception thrown by loadFromXML.
			try { reader.close(); } catch (IOException x) {}
		}
		
		setValidatorDocument(doc);		
	}
	
	private void createVerifySession()throws ValidatorException{

		//	Create Verification session to use to verify each request....
		VerifySession vSess = m_ValidatorFactory.createVerifySession(m_ValidatorDocument);
		
		setVerifySession(vSess);				
	}
	
	private void handleValidatorException(ValidatorException e, BIBusEnvelope requestEnvelope) throws PogoException{
		
		logger.error("A ValidatorException occured - Details: ", e);

		// The locale comes from this request's run options, then the user's product locale
		// preference, then its Accept-Language header.
		String msg = PPSMessage.getResMessage("PPSHandlerMessages.validatorFailure", LocaleManager.getLocale(requestEnvelope));
		throw new PogoException(msg);	
	}

	private void handleVerifyException(VerifyException e, BIBusEnvelope requestEnvelope) throws PogoException{
		
		logger.error("A VerifyException occured - Details: ", e);

	    String msg = PPSMessage.getResMessage("PPSHandlerMessages.validatorFailure", LocaleManager.getLocale(requestEnvelope));
	    throw new PogoException(msg);
	}

	private void setValidatorFactory(ValidatorFactory factory) {
		m_ValidatorFactory = factory;
	}

	private void setValidatorDocument(Document doc) {
		m_ValidatorDocument = doc;		
	}
	
	private void setVerifySession(VerifySession vSess) {
		m_VerifySession = vSess;				
	}
	
	
	
	/**
	 * The logger
	 */
	private static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(ValidatorHandler.class.getName());
	
	/**
	 * These three are set during initialize and then only read, with the one session shared by
	 * every request this handler instance serves.
	 */
	private ValidatorFactory m_ValidatorFactory;
	private Document m_ValidatorDocument;
	private VerifySession m_VerifySession;
	private PogoEngineContext engineContext = null;

}
