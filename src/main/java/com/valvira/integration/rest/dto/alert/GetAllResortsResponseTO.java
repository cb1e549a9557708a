/*
 * Response carrying a list of AllResorts, which is returned as stored and is null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.dao.AllResorts;

import java.util.List;

public class GetAllResortsResponseTO extends AbstractResponseTO {
	
	/**
	 * This value is shared with GetAllDestinationsResponseTO, which is harmless because each
	 * class's number is checked only against itself.
	 */
	private static final long serialVersionUID = -4866964746734019352L;
	
	private List<AllResorts> resortsList;

	public List<AllResorts> getResortsList() {
		return resortsList;
	}

	public void setResortsList(List<AllResorts> resortsList) {
		this.resortsList = resortsList;
	}

}
