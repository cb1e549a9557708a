/*
 * Holds a server result's code, description and debug text, and turns the raw code string into a
 * ResultCode constant that callers can branch on.
 */
package com.valvira.integration.rest.dto.common;

import android.util.Log;

import com.valvira.integration.common.ResultCode;

import java.io.Serializable;

public class Result implements Serializable {
	private String code;

	private String description;
	private String debug;

	public ResultCode getResultCode() {
		ResultCode resultCode = null;
		// Java enum constants cannot start with a digit, so these two numeric codes map to
		// prefixed constants by hand; any other code must match a constant name exactly, and a
		// null or unmatched code is logged and becomes UNKNOWN.
		if ("0703".equals(code)) {
			resultCode = ResultCode.P0703;
		} else if ("0707".equals(code)) {
			resultCode = ResultCode.P0707;
		} else {
			try {
				resultCode = Enum.valueOf(ResultCode.class, code);
			} catch (Exception e) {
				Log.wtf(ResultCode.class.getSimpleName(), "Unhandled callback: " + code);
				resultCode = ResultCode.UNKNOWN;				
			}
		}

		return resultCode;

	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getDescription() {
		// A null description falls back to a fixed connection-failure message.
		return this.description == null?"Unable to connect to server."+" Please try again later.":this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * @return the debug
	 */
	public String getDebug() {
		return debug;
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(String debug) {
		this.debug = debug;
	}
}
