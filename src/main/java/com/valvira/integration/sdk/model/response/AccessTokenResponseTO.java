/*
 * An SDK response that adds one AccessToken to the inherited callback id and result; the token is
 * null until it is set.
 */
package com.valvira.integration.sdk.model.response;

import com.valvira.integration.sdk.SdkAbstractResponseTO;
import com.valvira.integration.sdk.model.AccessToken;

import java.io.Serializable;

public class AccessTokenResponseTO extends SdkAbstractResponseTO implements Serializable {

	protected AccessToken accessToken;

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
