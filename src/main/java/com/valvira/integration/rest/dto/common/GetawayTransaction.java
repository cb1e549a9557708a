/*
 * Records the buyer's choices for a getaway purchase: whether insurance is taken, the guest named
 * on a guest certificate and how the confirmation is delivered.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class GetawayTransaction implements Serializable {

    /**
     * Primitive, so it reads false until set. The guest and delivery fields stay null when not
     * given.
     */
    protected boolean insurance;
    protected Guest guestCertificate;
    protected ConfirmationDelivery confirmationDelivery;

    public boolean isInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    public Guest getGuestCertificate() {
        return guestCertificate;
    }

    public void setGuestCertificate(Guest guestCertificate) {
        this.guestCertificate = guestCertificate;
    }

    public ConfirmationDelivery getConfirmationDelivery() {
        return confirmationDelivery;
    }

    public void setConfirmationDelivery(ConfirmationDelivery confirmationDelivery) {
        this.confirmationDelivery = confirmationDelivery;
    }

}
