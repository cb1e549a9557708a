package com.valvira.integration.sdk.model.response;

import com.google.gson.Gson;
import com.valvira.integration.sdk.SdkAbstractResponseTO;

/**
 * The session user response class.
 */
public class SessionUserResponseTO extends SdkAbstractResponseTO  {


	/**
     * Instantiates a new session user response TO.
     */
    public SessionUserResponseTO() {
		super();
	}  


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// There are no fields of its own, so the JSON holds only the inherited
		// SdkAbstractResponseTO fields.
		return new Gson().toJson(this);
	}

}
