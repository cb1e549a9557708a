package com.valvira.integration.rest.dto.android;

import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.belsanor.android.dao.ResortDetails;

import java.io.Serializable;
import java.util.List;

public class SearchResortResponseTO extends ResortDirectoryResponseTO implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3649426351348696867L;

	/** The total number of pages. */
	protected String totalNumberOfPages;

	/** The map list. */
	protected List<ResortDetails> mapList;

	/**
	 * Gets the total number of pages.
	 * 
	 * @return the total number of pages
	 */
	public String getTotalNumberOfPages() {
		// A missing page count is written back to the field as "0", so after the first call this
		// getter never returns null.
		if (totalNumberOfPages == null) {
			totalNumberOfPages = "0";
		}

		return totalNumberOfPages;
	}

	/**
	 * Sets the total number of pages.
	 * 
	 * @param totalResorts
	 *            the new total number of pages
	 */
	public void setTotalNumberOfPages(String totalResorts) {
		// The value is kept as a string exactly as given; nothing checks here that it is numeric.
		this.totalNumberOfPages = totalResorts;
	}

	/**
	 * Gets the map list.
	 * 
	 * @return the mapList
	 */
	public List<ResortDetails> getMapList() {
		return mapList;
	}

	/**
	 * Sets the map list.
	 * 
	 * @param mapList
	 *            the mapList to set
	 */
	public void setMapList(List<ResortDetails> mapList) {
		this.mapList = mapList;
	}
}
