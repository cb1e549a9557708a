/*
 * A country as a code plus a display name. Each has a plain getter and setter with no checks.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Country implements Serializable {

	protected String code;
	protected String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
