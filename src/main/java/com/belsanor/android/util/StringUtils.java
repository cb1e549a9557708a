package com.belsanor.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers with commons-lang semantics.
 */
public class StringUtils {

	/**
	 * Splits on any of the separator characters; adjacent separators make no empty tokens. Null
	 * gives null and "" gives an empty array.
	 */
	public static String[] split(String str, String separatorChars) {
		if (str == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(str, separatorChars);
		while (tokenizer.hasMoreTokens()) {
			list.add(tokenizer.nextToken());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Joins the elements with the separator; a null element counts as "". Null gives null.
	 */
	public static String join(Object[] array, String separator) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			if (array[i] != null) {
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * True when the text is not empty and holds only digits, e.g. "123"; "-1" and "" give false.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
