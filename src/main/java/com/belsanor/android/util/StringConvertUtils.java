package com.belsanor.android.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a list of codes in one text column as a comma-joined string, e.g. "A1,B2".
 */
public class StringConvertUtils {

	public static String ListToString(List<String> list) {
		return TextUtils.join(",", list);
	}

	/**
	 * The returned list can be changed; "" or null gives an empty list.
	 */
	public static List<String> StringToList(String str) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			list.addAll(Arrays.asList(str.split(",")));
		}
		return list;
	}
}
