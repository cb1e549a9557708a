/*
 * Response carrying a list of AllDestinations. The getter returns the stored list directly and is
 * null until set, unlike the lazily created lists in Alert.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.dao.AllDestinations;

import java.util.List;

public class GetAllDestinationsResponseTO extends AbstractResponseTO {
	
	private static final long serialVersionUID = -4866964746734019352L;
	
	private List<AllDestinations> destinations;

	public List<AllDestinations> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<AllDestinations> destinations) {
		this.destinations = destinations;
	}

}
