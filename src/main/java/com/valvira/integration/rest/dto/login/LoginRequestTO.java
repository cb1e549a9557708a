/*
 * Request that adds a user name and password to the common request fields. It has setters but no
 * getters, and it stores both strings as given.
 */
package com.valvira.integration.rest.dto.login;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class LoginRequestTO extends AbstractRequestTO implements Serializable {

	protected String userName;
	protected String password;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
