package com.belsanor.android.util;

import android.content.ContentValues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL query string from request parameters.
 */
public class URLEncodedUtils {

	/**
	 * Gives "k1=v1&k2=v2", each key and value URL-encoded in the given charset.
	 */
	public static String format(ContentValues parameters, String charset) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (String key : parameters.keySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(key, charset)).append('=')
					.append(URLEncoder.encode(String.valueOf(parameters.get(key)), charset));
		}
		return query.toString();
	}
}
