package com.norbevia.ppes.utils;

import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

/**
 * Resolves a request's locale from run options, then user preferences, then the Accept-Language
 * header.
 */
public class LocaleManager {
		
	/**
	 * These are ISO 639 language codes. Steps 1 to 3 only accept an exact, case-insensitive match,
	 * so "en" or "EN" passes but "en_US" does not.
	 */
	private static String[] locales = Locale.getISOLanguages();
	
	
	/*
	 *  map out the locale we need to use based on sequence
		1) the language specified as a run option(if any)
		2) the language specified as an object property(if any)
		3) the language specified as a user preference property(if any)
		4) the browser's accept-language value, or "en" if none is sent
		
		steps one to three must yield a valid iso language code to be used.
	 */	
	public static Locale getLocale(BIBusEnvelope requestEnvelope){
		String locale = getLocaleFromRunOptions(requestEnvelope);
		//1
		if(!isValidLocale(locale)){
			// This always returns null, so step 2 always falls through to step 3.
			locale = getLocaleFromObjectProperties();
			//2
			if(!isValidLocale(locale)){
				locale = getLocaleFromUserPrefs(requestEnvelope);
				//3
				if(!isValidLocale(locale)){		
					// This step is not validated. Of a header like "en-US,en;q=0.9" the first
					// language, "en", is used.
					locale =  getDefaultLocale(requestEnvelope);
					//4
				}
			}
		}
		return new Locale(locale);
	}

	/*
	 * Could get from object Properties but not currently implemented... 
	 */
	private static String getLocaleFromObjectProperties(){
		return null;
	}
	
	/*
	 * step 4 - determined by the browsers local settings, falling back to "en".
	 */
	private static String getDefaultLocale(BIBusEnvelope requestEnvelope){	
		String locale = requestEnvelope.getEnvironmentValue("HTTP_ACCEPT_LANGUAGE");
		if(locale == null || locale.length() == 0){
			locale = "en";
		}
		return locale.split("[-_,;]", 2)[0].trim();
	}
	
	/*
	 * step 3 - determined from the user's product locale preference.  
	 */
	private static String getLocaleFromUserPrefs(BIBusEnvelope requestEnvelope){
		return requestEnvelope.getUserPreferenceValue("productLocale");				
	}
	
	/*
	 * step 1- determined from the run options
	 */
	private static String getLocaleFromRunOptions(BIBusEnvelope requestEnvelope){
		
		// be aware of potential "nulls"
		Element runRequest = requestEnvelope.getBody().element("run");
		if(runRequest != null){											
			Element options = runRequest.element("options");
			if(options != null){				
				List runOptions = options.elements();				
				Iterator it = runOptions.iterator();
				while(it.hasNext()){
					Element item = (Element)it.next();
					// Every option element is expected to have name and value children. Only the
					// first outputLocale option is used, with its value trimmed.
					String name = item.element("name").getText();
					
					if(name.equalsIgnoreCase("outputLocale")){
						return item.element("value").getTextTrim();
					}
				}				
			}
		}		
		return null;
	}
	
	
	private static boolean isValidLocale(String test){
		if(test == null || test.length() == 0){
			return false;
		}
		
		for(int j=0; j<locales.length; j++){
			if(test.equalsIgnoreCase(locales[j])){
				return true;
			}
		}
		return false;
	}

}
