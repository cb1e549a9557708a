package com.valvira.integration.sdk;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.Result;

import java.io.Serializable;

/**
 * Base of the SDK clients' responses: the request's callback id and the result.
 */
public class SdkAbstractResponseTO implements Serializable {

	protected CallbackId callbackId;
	protected Result result;

	public CallbackId getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(CallbackId callbackId) {
		this.callbackId = callbackId;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
