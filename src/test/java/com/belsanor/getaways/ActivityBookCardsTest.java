/*
 * Covers card payment on the booking screen using helpers shared from
 * ActivityUnitAvailableHoldTest. logIn picks a member, openUnits and book reach ActivityBook for a
 * resort code, and tap, settle, shown and texts drive and read the screen. One test picks a saved
 * card whose security-code dialog rejects three digits and accepts four. The other adds a new
 * card, sees the first number declined, corrects it, and ends with that card selected.
 */
package com.belsanor.getaways;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsanor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.book;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.logIn;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.openUnits;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.settle;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.shown;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.tap;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.text;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying on the booking screen: saved cards with their security code, or a new card. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookCardsTest {

    @Test
    public void anAmericanExpressCardTakesAFourDigitSecurityCode() throws Exception {
        logIn("mgarcia", "Sunshine22", 0);
        ActivityBook book = book(openUnits("ALG1", 25, null).get()).get();
        tap(book, R.id.layoutAddCreditCard);
        ListView cards = book.findViewById(R.id.lvCreditCard);
        assertEquals(3, cards.getCount()); // a header and the member's two saved cards
        shadowOf(cards).performItemClick(0); // the header selects nothing
        // Clicking the header must open no dialog, and settling flushes anything it queued before
        // the real pick.
        settle(book);
        shadowOf(cards).performItemClick(2);
        settle(book);
        // The dialog is read straight after the pick. The cast fails if the latest dialog is not
        // an AlertDialog.
        AlertDialog cvv = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown().startsWith("American Express ending in 0005"));
        EditText code = cvv.findViewById(R.id.etCCV);
        code.setText("123");
        cvv.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With three digits the dialog stays open and the field shows the error, so this card
        // needs four digits.
        assertTrue(cvv.isShowing());
        assertEquals("The security code must have 3 or 4 digits.", code.getError().toString());
        code.setText("1234");
        cvv.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid code closes the dialog, and settling lets the screen show the chosen card under
        // the member's name.
        settle(book);
        assertTrue(texts(book).contains("Maria Garcia\nAmerican Express ending in 0005"));
    }

    @Test
    public void aNewCardIsTokenizedAndBecomesTheSelectedCard() throws Exception {
        logIn("kbrown", "Lagoon44", 0); // no saved cards
        ActivityBook book = book(openUnits("GCQ1", 5, null).get()).get();
        tap(book, R.id.layoutAddCreditCard);
        assertTrue(texts(book).contains("Add a Credit Card\nKaren Brown"));
        ((Spinner) book.findViewById(R.id.spnExpYear)).setSelection(2);
        ((Spinner) book.findViewById(R.id.spnState)).setSelection(6); // Texas
        ((EditText) book.findViewById(R.id.etCvv2)).setText("321");
        EditText number = book.findViewById(R.id.etCardNumber);
        number.setText("4111111111111112");
        tap(book, R.id.btnSave);
        // The first number is declined at tokenization, and the error code is shown as is with an
        // OK button.
        assertEquals("TOKENIZATION_VERIFICATION_DECLINED\nOK", shown());

        // the form comes back with what was typed
        tap(book, R.id.layoutAddCreditCard);
        number = book.findViewById(R.id.etCardNumber);
        assertEquals("4111111111111112", number.getText().toString());
        // Only the number is changed. The expiry year, state and security code typed before the
        // decline are sent again.
        number.setText("4111111111111111");
        tap(book, R.id.btnSave);
        assertTrue(texts(book).contains("Karen Brown\nVISA ending in 1111"));
        // the booking's card list now holds the new card, marked as just added
        shadowOf((ListView) book.findViewById(R.id.listViewCreditCard)).performItemClick(0);
        // Clicking the new card's row reopens its form in edit mode. Done is enabled because the
        // saved card's fields are all filled.
        settle(book);
        assertEquals("Edit Credit Card", text(book, R.id.txtAddCreditCard));
        assertTrue(book.findViewById(R.id.btnDoneCreditCard).isEnabled());
        tap(book, R.id.btnDoneCreditCard);
        // Done returns to the summary, which lists the card followed by the confirmation option.
        assertTrue(texts(book).contains("Karen Brown\nVISA ending in 1111\nSend the confirmation"));
    }
}
