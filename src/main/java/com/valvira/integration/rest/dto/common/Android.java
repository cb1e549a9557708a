package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * Version information for the Android app: the current version ("major.minor"), whether the
 * update is forced ("Y"/"N") and the message to show.
 */
public class Android implements Serializable {

	protected String currentVersion;
	protected String forceAppUpdate;
	protected String message;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getForceAppUpdate() {
		return forceAppUpdate;
	}

	public String getMessage() {
		return message;
	}
}
