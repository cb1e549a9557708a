/*
 * A code and name pair with getters only; the values are set outside this class.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Ownership implements Serializable {

	protected String code;
	protected String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
