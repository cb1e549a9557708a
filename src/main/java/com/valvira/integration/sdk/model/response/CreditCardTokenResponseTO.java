package com.valvira.integration.sdk.model.response;

import com.google.gson.Gson;
import com.valvira.integration.sdk.SdkAbstractResponseTO;
import com.valvira.integration.sdk.model.CreditCardTokenization;

/**
 * The credit card token response class.
 */
public class CreditCardTokenResponseTO extends SdkAbstractResponseTO  {

	private CreditCardTokenization creditCardTokenization;

	/**
     * Instantiates a new credit card token response TO.
     */
    public CreditCardTokenResponseTO() {
		super();
	}  

	/**
	 * @return the creditCardTokenization
	 */
	public CreditCardTokenization getCreditCardTokenization() {
		return creditCardTokenization;
	}

	/**
	 * @param creditCardTokenization the creditCardTokenization to set
	 */
	public void setCreditCardTokenization(CreditCardTokenization creditCardTokenization) {
		this.creditCardTokenization = creditCardTokenization;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Gson writes every non-transient field, including those inherited from
		// SdkAbstractResponseTO. A null creditCardTokenization is left out of the output.
		return new Gson().toJson(this);
	}

}
