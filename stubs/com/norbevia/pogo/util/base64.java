// Stand-in for the report dispatcher's base64 helper, handing on to java.util.Base64. The flags
// are taken as the callers pass them and do not change the alphabet; decoding skips line breaks.
package com.norbevia.pogo.util;

import java.util.Base64;

public class base64 {
	public static String encode(int flags, byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(int flags, String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
