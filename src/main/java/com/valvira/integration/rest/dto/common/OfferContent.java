/*
 * Holds an offer's id and its text fragment. The id can be set but has no getter here, so only the
 * fragment is read back.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * An offer's text; fragment is HTML.
 */
public class OfferContent implements Serializable {

	protected Long id;
	protected String fragment;

	public void setId(Long id) {
		this.id = id;
	}

	public String getFragment() {
		return fragment;
	}

	public void setFragment(String fragment) {
		this.fragment = fragment;
	}
}
