/*
 * Holds the member's id, user name, first and last name, which only getters expose. The email
 * address alone also has a setter, so it is the only field code here can change.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * The logged-in member's contact; userName is also the OAuth user name.
 */
public class Contact implements Serializable {

	protected String contactId;
	protected String userName;
	protected String firstName;
	protected String lastName;
	protected String emailAddress;

	public String getContactId() {
		return contactId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
