/*
 * Adds a list of Deal objects to the common response fields; the list is returned as stored and
 * may be null.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.List;

public class GetDealsResponseTO extends AbstractResponseTO implements Serializable {

	protected List<Deal> deals;

	public List<Deal> getDeals() {
		return deals;
	}
}
