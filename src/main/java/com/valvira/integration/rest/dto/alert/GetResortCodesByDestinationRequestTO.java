/*
 * Request body asking for resort codes for a list of Destination values, plus the common request
 * fields. The list reference is stored as passed in.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.getaway.Destination;

import java.io.Serializable;
import java.util.List;

public class GetResortCodesByDestinationRequestTO extends AbstractRequestTO implements Serializable {

	protected List<Destination> destinations;

	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}
}
