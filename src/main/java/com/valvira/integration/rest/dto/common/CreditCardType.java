/*
 * One credit card type, giving its type code and display name read-only.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class CreditCardType implements Serializable {

	protected String typeCode;
	protected String name;

	public String getTypeCode() {
		return typeCode;
	}

	public String getName() {
		return name;
	}
}
