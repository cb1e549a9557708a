/*
 * Holds a token response parsed by Gson, whose SerializedName annotations map the snake_case JSON
 * keys to these fields.
 */
package com.valvira.integration.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessToken implements Serializable {
	@SerializedName("access_token") private String accessToken;
	@SerializedName("token_type") private String tokenType;
	/**
	 * A missing expires_in stays 0; the getter boxes the value into a Long.
	 */
	@SerializedName("expires_in") private long expiresInSeconds;
	@SerializedName("scope") private String scope;
	
	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public Long getExpiresInSeconds() {
		return expiresInSeconds;
	}

	public void setExpiresInSeconds(long expiresInSeconds) {
		this.expiresInSeconds = expiresInSeconds;
	}

	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Capitalizes the first letter of tokenType and appends a space and the token: type "bearer"
	 * with token "abc" gives "Bearer abc". Returns null when tokenType is null or empty.
	 */
	public String getAccessTokenWithPrefix(){
		String accessTokenWithPrefix = null;
		if (tokenType != null && tokenType.length() > 0) {
			accessTokenWithPrefix = Character.toUpperCase(tokenType.charAt(0)) + tokenType.substring(1);
			accessTokenWithPrefix += " " + accessToken;
		}
		return accessTokenWithPrefix;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getScope() {
		return scope;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
