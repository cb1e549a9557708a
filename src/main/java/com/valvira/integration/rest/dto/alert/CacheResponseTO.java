/*
 * Response that bundles a list of AllDestinations and a list of AllResorts in one object.
 * GetAllDestinationsResponseTO and GetAllResortsResponseTO each carry one of these lists alone.
 * Both getters return the field as stored, so each is null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.dao.AllDestinations;
import com.belsanor.android.dao.AllResorts;

import java.util.List;

public class CacheResponseTO extends AbstractResponseTO {
	/**
	 * This value matches CheckAppVerResponseTO's, which is harmless because the number is checked
	 * only against the same class.
	 */
	private static final long serialVersionUID = -7921402978052346437L;
	private List<AllDestinations> destinations;
	private List<AllResorts> resortsList;

	public List<AllDestinations> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<AllDestinations> destinations) {
		this.destinations = destinations;
	}

	public List<AllResorts> getResortsList() {
		return resortsList;
	}

	public void setResortsList(List<AllResorts> resortsList) {
		this.resortsList = resortsList;
	}
}
