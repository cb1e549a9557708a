/*
 * Pairs a currency code with a BigDecimal amount; Deal reads these by list position, the first
 * through getFromPrice and the second, if present, through getFromPriceLocal.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;
import java.math.BigDecimal;

public class FromPrice implements Serializable {

    protected String currencyCode;
    protected BigDecimal fromPrice;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    public BigDecimal getFromPrice() {
        return fromPrice;
    }

    public void setFromPrice(BigDecimal value) {
        this.fromPrice = value;
    }
}
