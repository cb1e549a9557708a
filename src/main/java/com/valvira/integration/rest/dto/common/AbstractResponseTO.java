package com.valvira.integration.rest.dto.common;

import com.google.gson.Gson;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.Result;

import java.io.Serializable;

/**
 * The Class AbstractResponseTO.
 */
public class AbstractResponseTO implements Serializable {

	private static final long serialVersionUID = -5604608954562461092L;
	/**
	 * Unlike the request, callbackId here is not transient. It survives Java serialization and
	 * appears in the toString JSON.
	 */
	protected CallbackId callbackId;
	private Result result;

	/**
	 * Gets the callback id.
	 * 
	 * @return the callback id
	 */
	public CallbackId getCallbackId() {
		return callbackId;
	}

	/**
	 * Sets the callback id.
	 * 
	 * @param callbackIds
	 *            the new callback id
	 */
	public void setCallbackId(CallbackId callbackIds) {
		this.callbackId = callbackIds;
	}

	/**
	 * @return the result
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Produces JSON with Gson's defaults, so a null result or callbackId is left out rather than
	 * written as null.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
