/*
 * Names a currency conversion pair by its source and target codes. The codes are stored as given,
 * with no validation and no rate lookup.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Currency implements Serializable {

    protected String fromCurrencyCode;
    protected String toCurrencyCode;

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String value) {
        this.fromCurrencyCode = value;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public void setToCurrencyCode(String value) {
        this.toCurrencyCode = value;
    }

}
