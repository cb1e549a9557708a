/*
 * Request holding a username and password for an access token, both readable and writable. They
 * are plain strings with no check for null or empty values.
 */
package com.valvira.integration.sdk.model.request;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class AccessTokenRequestTO extends AbstractRequestTO implements Serializable {

	protected String username;
	protected String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
