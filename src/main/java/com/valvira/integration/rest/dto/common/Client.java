package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * The app, device model and app version that every request carries.
 */
public class Client implements Serializable {

	protected String app;
	protected String device;
	protected String version;

	public void setApp(String app) {
		this.app = app;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
