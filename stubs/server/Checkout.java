/*
 * Stand-in for the club's REST back end (which can't be had): checkout of a held unit. Start,
 * recalculate (promotion, insurance, guest certificate) and complete, which checks the card, books
 * the unit, totals fees, taxes, insurance, guest certificate, renewals and promotion, and makes the
 * confirmation number; and cancel.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvira.integration.rest.dto.common.CheckoutTax;
import com.valvira.integration.rest.dto.common.CreditCard;
import com.valvira.integration.rest.dto.common.CreditCardView;
import com.valvira.integration.rest.dto.common.GetawayTransaction;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutResponseTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.day;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.today;

final class Checkout {

    /** A checkout in progress: the held unit, the membership and the member's current choices. */
    private static final class Process {
        Getaways.Held held;
        String memberNumber;
        Membership membership;
        BigDecimal fee;
        String offer;
        boolean insurance;
        boolean guest;
    }

    private static final Map<String, Process> processes = new HashMap<>();
    private static int started = 0;
    private static long confirmations = 730000000L;

    private Checkout() {
    }

    static void register() {
        on("/bpm/startCheckout", StartCheckoutRequestTO.class, StartCheckoutResponseTO.class, (q, c) -> {
            Getaways.Held held = Getaways.held(q.getGetaway().getExchangeNumber(), q.getGetaway().getSpaceNumber());
            if (held == null) {
                throw new Fail("UNKNOWN", "The hold on this unit has ended. Please hold it again.");
            }
            Process p = new Process();
            p.held = held;
            // The request names the member; its membership carries only the products being renewed.
            p.memberNumber = q.getMemberNumber();
            p.membership = q.getMembership();
            p.fee = Getaways.price(held.slot, data().tier(p.memberNumber));
            return quote(p);
        });
        on("/eiw/recalculateCheckout", RecalculateCheckoutRequestTO.class, RecalculateCheckoutResponseTO.class,
                (q, c) -> quote(choose(q.getCheckoutProcessId(), q.getSelectedOfferName(), q.getGetaway())));
        on("/eiw/completeCheckout", CompleteCheckoutRequestTO.class, CompleteCheckoutResponseTO.class, (q, c) -> complete(q));
        on("/eiw/cancelCheckout", CancelCheckoutRequestTO.class, CancelCheckoutResponseTO.class, (q, c) -> {
            Process p = processes.remove(q.getCheckoutProcessId());
            if (p != null) {
                Getaways.release(p.held);
            }
            return obj();
        });
    }

    /** The process under this id (it ends here) with the member's choices applied. */
    private static Process choose(String id, String offer, GetawayTransaction getaway) throws Fail {
        Process p = processes.remove(id);
        if (p == null || !p.held.current()) {
            throw new Fail("UNKNOWN", "This checkout has ended. Please hold the unit again.");
        }
        p.offer = offer;
        p.insurance = getaway != null && getaway.isInsurance();
        p.guest = getaway != null && getaway.getGuestCertificate() != null;
        return p;
    }

    /** The process's prices under a new checkout process id. */
    private static JsonObject quote(Process p) {
        String id = "CP" + (++started);
        processes.put(id, p);
        Seed.CheckoutRules rules = data().checkout;
        BigDecimal base = p.fee.subtract(promotion(p));
        return obj("checkoutProcessId", id, "currencyCode", data().currencyCode, "membership", p.membership,
                "selectedOfferName", promotion(p).signum() > 0 ? p.offer : null, "allowedCreditCardTypes", rules.allowedCreditCardTypes,
                "promotions", promotions(p.fee),
                "getaway", obj("exchangeNumber", p.held.exchangeNumber, "spaceNumber", p.held.slot.spaceNumber(), "cacheKey", p.held.slot.key(),
                        // A chosen guest certificate is taxed with the getaway: the app shows and totals these tax lines only.
                        "price", obj("fee", p.fee, "tax", taxes(taxable(p, base))),
                        "insurance", obj("fee", insurance(base), "insuranceOfferHTML", rules.insuranceOfferHTML, "activeChoice", rules.insuranceChoice),
                        "guestCertificate", obj("fee", rules.guestCertificateFee, "tax", taxes(rules.guestCertificateFee))));
    }

    /** The amount the getaway taxes are charged on: the getaway less its promotion, and the guest certificate when chosen. */
    private static BigDecimal taxable(Process p, BigDecimal base) {
        return p.guest ? base.add(data().checkout.guestCertificateFee) : base;
    }

    private static JsonArray promotions(BigDecimal fee) {
        JsonArray promotions = new JsonArray();
        long id = 0;
        for (Seed.Promotion promotion : data().promotions) {
            promotions.add(obj("offerName", promotion.offerName, "amount", amount(promotion, fee), "rewardType", promotion.rewardType,
                    "offerContent", obj("id", ++id, "fragment", promotion.fragment)));
        }
        return promotions;
    }

    private static BigDecimal amount(Seed.Promotion promotion, BigDecimal fee) {
        return "PR".equals(promotion.rewardType)
                ? fee.multiply(promotion.value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : promotion.value.setScale(2);
    }

    /** The amount off for the process's chosen offer (zero for none). */
    private static BigDecimal promotion(Process p) {
        for (Seed.Promotion promotion : data().promotions) {
            if (promotion.offerName.equals(p.offer)) {
                return amount(promotion, p.fee);
            }
        }
        return BigDecimal.ZERO.setScale(2);
    }

    private static JsonArray taxes(BigDecimal amount) {
        JsonArray taxes = new JsonArray();
        for (Seed.Tax tax : data().checkout.taxes) {
            taxes.add(obj("amount", amount.multiply(tax.rate).setScale(2, RoundingMode.HALF_UP), "type", tax.type));
        }
        return taxes;
    }

    static BigDecimal taxTotal(BigDecimal amount) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Seed.Tax tax : data().checkout.taxes) {
            total = total.add(amount.multiply(tax.rate).setScale(2, RoundingMode.HALF_UP));
        }
        return total;
    }

    private static BigDecimal insurance(BigDecimal base) {
        Seed.CheckoutRules rules = data().checkout;
        return base.multiply(rules.insuranceRate).max(rules.insuranceMinimum).setScale(2, RoundingMode.HALF_UP);
    }

    /** The membership's products being renewed in this checkout: those that carry a price. */
    private static List<Product> renewed(Membership membership) {
        List<Product> renewed = new ArrayList<>();
        for (Product p : membership.getProducts()) {
            if (p.getPrice() != null) {
                renewed.add(p);
            }
        }
        return renewed;
    }

    private static JsonObject complete(CompleteCheckoutRequestTO q) throws Fail {
        String id = q.getCheckoutProcessId();
        Process p = choose(id, q.getSelectedOfferName(), q.getGetaway());
        processes.put(id, p);
        String memberNumber = p.memberNumber;
        Seed.Member m = data().member(memberNumber);
        CreditCard card = q.getCreditCard();
        String type = cardType(m, card);
        if (type == null) {
            throw new Fail("0707", "Your payment was not accepted. Please check your card details.");
        }
        processes.remove(id);
        Getaways.book(p.held);
        Seed.CheckoutRules rules = data().checkout;
        BigDecimal base = p.fee.subtract(promotion(p));
        BigDecimal total = base.add(taxTotal(taxable(p, base)));
        BigDecimal insurance = insurance(base);
        if (p.insurance) {
            total = total.add(insurance);
        }
        if (p.guest) {
            total = total.add(rules.guestCertificateFee);
        }
        for (Product renewal : renewed(p.membership)) {
            total = total.add(renewal.getPrice().getFee());
            for (CheckoutTax tax : renewal.getPrice().getTax()) {
                total = total.add(tax.getAmount());
            }
            for (Product product : Seed.membership(m, memberNumber).getProducts()) {
                if (product.getCode().equals(renewal.getCode())) {
                    product.setExpirationDate(renewal.getExpirationDate());
                }
            }
        }
        if (card.isNew() && Boolean.TRUE.equals(card.isSaveCardIndicator())) {
            CreditCardView saved = new CreditCardView();
            saved.setCardId(System.currentTimeMillis());
            saved.setCardType(type);
            saved.setCardholderName(card.getCardHolderName());
            String number = Sdk.card(card.getCardNumber())[0];
            saved.setLastFourDigits(number.substring(number.length() - 4));
            saved.setExpirationDate(card.getExpirationDate());
            m.login.getSavedCreditCards().add(saved);
        }
        if (q.getGetaway().getConfirmationDelivery() != null && Boolean.TRUE.equals(q.getGetaway().getConfirmationDelivery().getUpdateProfile())) {
            m.login.getContact().setEmailAddress(q.getGetaway().getConfirmationDelivery().getEmailAddress());
        }
        String confirmation = String.valueOf(++confirmations);
        return obj("confirmationNumber", confirmation, "total", total,
                "insurancePolicyNumber", p.insurance ? "TG" + confirmation : null, "insuranceAmount", p.insurance ? insurance.toPlainString() : null);
    }

    /** The type of the card when it can pay: a saved card of the member or a card tokenized here, not expired, with a CVV of the right length. */
    private static String cardType(Seed.Member m, CreditCard card) {
        if (card == null || card.getExpirationDate() == null || day(card.getExpirationDate()).isBefore(today().withDayOfMonth(1))) {
            return null;
        }
        String type = null;
        if (card.isNew()) {
            type = Sdk.card(card.getCardNumber()) == null ? null : Sdk.card(card.getCardNumber())[1];
        } else {
            for (CreditCardView saved : m.login.getSavedCreditCards()) {
                if (String.valueOf(saved.getCardId()).equals(card.getSavedCardId())) {
                    type = saved.getCardType();
                }
            }
        }
        return type != null && String.valueOf(card.getCvv2()).matches("AX".equals(type) ? "\\d{4}" : "\\d{3}") ? type : null;
    }
}
