/*
 * Serializable postal address bean with three free-text street lines, city, state or territory,
 * postal code and a Country object. Each accessor reads or writes its field directly, with no
 * validation, trimming or formatting.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Address implements Serializable {

	protected String addrLine1;
	protected String addrLine2;
	protected String addrLine3;
	protected String city;
	protected String stateOrTerritory;
	protected String postalCode;
	/**
	 * The country is a nested object holding a code and a name, not a string. It stays null until
	 * it is set, independently of the other fields.
	 */
	protected Country country;

	public String getAddrLine1() {
		return addrLine1;
	}

	public void setAddrLine1(String addrLine1) {
		this.addrLine1 = addrLine1;
	}

	public String getAddrLine2() {
		return addrLine2;
	}

	public void setAddrLine2(String addrLine2) {
		this.addrLine2 = addrLine2;
	}

	public String getAddrLine3() {
		return addrLine3;
	}

	public void setAddrLine3(String addrLine3) {
		this.addrLine3 = addrLine3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateOrTerritory() {
		return stateOrTerritory;
	}

	public void setStateOrTerritory(String stateOrTerritory) {
		this.stateOrTerritory = stateOrTerritory;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}
}
