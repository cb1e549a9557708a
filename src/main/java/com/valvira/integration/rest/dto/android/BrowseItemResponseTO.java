package com.valvira.integration.rest.dto.android;

import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.belsanor.android.dao.ResortDetails;

import java.io.Serializable;
import java.util.List;

/**
 * Resort directory response that also carries a list of resort details. The list reference is
 * stored and returned as given, so the caller and this object share one list.
 */
public class BrowseItemResponseTO extends ResortDirectoryResponseTO implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7770488188133420356L;

	/** The map list. */
	protected List<ResortDetails> mapList;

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
