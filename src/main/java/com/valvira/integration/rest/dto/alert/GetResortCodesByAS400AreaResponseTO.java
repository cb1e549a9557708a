/*
 * Response carrying a list of resort code strings. The getter returns the stored list without
 * creating one lazily, so it is null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.List;

public class GetResortCodesByAS400AreaResponseTO extends AbstractResponseTO implements Serializable {
	
	private static final long serialVersionUID = 6938291935065999077L;
	
	private List<String> resortCodes;

	public List<String> getResortCodes() {
		return resortCodes;
	}

	public void setResortCodes(List<String> resortCodes) {
		this.resortCodes = resortCodes;
	}
}
