/*
 * Holds an XML namespace URI in Android's custom-attribute schema form, as a mutable static.
 */
package com.belsanor.view;

public class PixlUIContants {
	public static String SCHEMA_URL = "http://schemas.android.com/apk/com.neopixl.pixlui";
}
