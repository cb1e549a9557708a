/*
 * Pairs a fee amount with its list of taxes. Both are stored and returned exactly as given, with
 * nothing tying the taxes to the fee.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CheckoutFee implements Serializable {

    protected BigDecimal fee;
    protected List<CheckoutTax> tax;

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public List<CheckoutTax> getTax() {
        return tax;
    }

    public void setTax(List<CheckoutTax> tax) {
        this.tax = tax;
    }
}
