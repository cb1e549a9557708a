/*
 * Response wrapping a single Android object, which the getter returns as stored and is null until
 * setAndroid is called.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Android;

public class CheckAppVerResponseTO extends AbstractResponseTO {
	private static final long serialVersionUID = -7921402978052346437L;
	private Android android;

	public Android getAndroid() {
		return android;
	}

	public void setAndroid(Android android) {
		this.android = android;
	}

}
