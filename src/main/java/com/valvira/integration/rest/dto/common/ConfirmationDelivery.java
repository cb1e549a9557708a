package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * How the booking confirmation is delivered (type "EMAIL") and whether the address updates the
 * member's profile.
 */
public class ConfirmationDelivery implements Serializable {

	protected String type;
	protected String emailAddress;
	protected Boolean updateProfile;

	public void setType(String type) {
		this.type = type;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Boolean getUpdateProfile() {
		return updateProfile;
	}

	public void setUpdateProfile(Boolean updateProfile) {
		this.updateProfile = updateProfile;
	}
}
