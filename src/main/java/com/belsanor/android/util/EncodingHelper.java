package com.belsanor.android.util;

import android.util.Base64;

/**
 * Text encodings of binary values.
 */
public class EncodingHelper {

	/**
	 * Base64 without line breaks, e.g. a 16-byte MD5 digest gives 24 characters.
	 */
	public static String encodeToBase64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
