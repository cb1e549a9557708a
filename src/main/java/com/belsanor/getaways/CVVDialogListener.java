/*
 * Callback that hands a GetawaysCreditCard to whoever implements onCvv2Selection.
 */
package com.belsanor.getaways;

import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;

public interface CVVDialogListener {
    public abstract void onCvv2Selection(GetawaysCreditCard card);
}
