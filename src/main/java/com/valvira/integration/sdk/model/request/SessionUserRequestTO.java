/*
 * Request naming a membership number for the session user; it is set-only and stores the number
 * unchecked.
 */
package com.valvira.integration.sdk.model.request;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class SessionUserRequestTO extends AbstractRequestTO implements Serializable {

	protected String membershipNumber;

	public void setMembershipNumber(String membershipNumber) {
		this.membershipNumber = membershipNumber;
	}
}
