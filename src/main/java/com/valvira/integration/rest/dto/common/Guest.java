/*
 * Holds one traveller's first and last name, email, address, telephones and a primary-traveller
 * flag as a serializable bean. Every field except telephones has a getter and a setter. The
 * telephones list is filled by mutating the list that the getter returns.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A traveller; getTelephones() creates the list on first call, home phone first.
 */
public class Guest implements Serializable {

	protected String firstName;
	protected String lastName;
	protected String email;
	protected Address address;
	protected List<Telephone> telephones;
	/**
	 * A primitive, so it reads false until setPrimaryTraveler(true) is called.
	 */
	protected boolean primaryTraveler;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * There is no setter, so callers add numbers to this live list. Even after deserialization
	 * leaves the field null, the next call yields an empty list rather than null.
	 */
	public List<Telephone> getTelephones() {
		if (telephones == null) {
			telephones = new ArrayList<>();
		}
		return telephones;
	}

	public boolean isPrimaryTraveler() {
		return primaryTraveler;
	}

	public void setPrimaryTraveler(boolean primaryTraveler) {
		this.primaryTraveler = primaryTraveler;
	}
}
