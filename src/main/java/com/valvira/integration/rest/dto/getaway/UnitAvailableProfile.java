/*
 * Pairs a member id with a resort code as two plain String properties, with nothing beyond getters
 * and setters.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

public class UnitAvailableProfile implements Serializable{
	private static final long serialVersionUID = 1959294504310705098L;
	private String memberId;
	private String resortCode;
	
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getResortCode() {
		return resortCode;
	}
	public void setResortCode(String resortCode) {
		this.resortCode = resortCode;
	}
	
}
