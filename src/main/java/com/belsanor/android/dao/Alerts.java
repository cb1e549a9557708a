/*
 * Holds an alert's name plus its start and end dates, kept as strings.
 */
package com.belsanor.android.dao;

public class Alerts {

	private String alertName;

	private String dateStart;

	private String dateEnd;

}
