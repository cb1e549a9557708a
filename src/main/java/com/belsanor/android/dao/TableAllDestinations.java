/*
 * ActiveAndroid model mapping each instance to a row of the TableAllDestinations table, with one
 * column per public field.
 */
package com.belsanor.android.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TableAllDestinations")
public class TableAllDestinations extends Model {

	@Column(name = "destinationId")
	public String destinationId;
	@Column(name = "areaCode")
	public String areaCode;
	@Column(name = "resortCount")
	public int resortCount;
	/**
	 * Holds resort codes as a single text value.
	 */
	@Column(name = "resortCodes")
	public String resortCodes;
}
