package com.norbevia.ppes.utils;

import java.util.Locale;
import java.util.ResourceBundle;

public class PPSMessage {
	

/**
 * Get the specified message in the given locale.
 * @param key the message id (located in the "PPSHandlerMessages" bundle)
 * @param loc the locale to look the message up in
 * @return the message
 */
	public static String getResMessage( String key, Locale loc){		
		String message =null;		

		message = fetchString(key, loc);
		// This works because fetchString signals failure with the same "" literal, which is why an
		// identity comparison catches it. If the English lookup also fails, "" is returned.
		if (message==""){							// We should have gleaned a string by here if all went well
				message = fetchString(key, new Locale("en"));	// if not, fall back on the english locale	
		}
		return message;
	}

	/*
	 *  This just is the helper to separate out try-catch etc..
	 */
	private static String fetchString(String key, Locale loc){
		String str=""; // Easy to test for but default is ""
		try {
			// A missing bundle or key throws here, and the exception is caught below.
			ResourceBundle bundle= ResourceBundle.getBundle("PPSHandlerMessages", loc);
			str = bundle.getString(key);
		}
		catch (Exception e){
			// swallow the e, we can easily test for ""
		}
		return str;
	}
	
}
