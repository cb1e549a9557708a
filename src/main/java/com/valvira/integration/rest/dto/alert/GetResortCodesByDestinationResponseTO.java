/*
 * Response carrying a list of resort code strings. The getter returns the stored list with no lazy
 * creation, so callers must handle null.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.util.List;

public class GetResortCodesByDestinationResponseTO extends AbstractResponseTO {

	private static final long serialVersionUID = -4648785844794831866L;

	private List<String> resortCodes;

	public List<String> getResortCodes() {
		return resortCodes;
	}

	public void setResortCodes(List<String> resortCodes) {
		this.resortCodes = resortCodes;
	}
}
