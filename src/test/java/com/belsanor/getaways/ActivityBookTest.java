/*
 * Drives the booking screen from review to confirmation and checks how the unit hold ends.
 * recalculated is the common step: each price change makes ActivityBook start itself again. The
 * test waits for that intent and feeds it back through the controller's newIntent, so the same
 * activity shows the new prices. choosePromotion, answerInsurance and payWith build on it and are
 * shared with the confirmation test. The tests cover the Book Now checks in order, price changes
 * from insurance, a guest certificate and a promotion, and the hold's release by leaving, by
 * cancelling the checkout and by expiry.
 */
package com.belsanor.getaways;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belsanor.android.R;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutResponseTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.book;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.firstUnit;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.free;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.logIn;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.openUnits;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.settle;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.shown;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.tap;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.text;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.texts;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Review and book, and the release of the hold. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookTest {

    /** A recalculation restarts the singleTop booking screen with the new prices. */
    static void recalculated(ActivityController<ActivityBook> book) throws InterruptedException {
        // The restart intent does not appear at once, so the test polls with waitFor. peek leaves
        // the intent queued for the next line to take.
        waitFor(() -> shadowOf(book.get()).peekNextStartedActivity() != null);
        // Handing the intent to newIntent delivers it as singleTop would, and settling lets the
        // screen redraw.
        book.newIntent(shadowOf(book.get()).getNextStartedActivity());
        settle(book.get());
    }

    static void choosePromotion(ActivityController<ActivityBook> book, int row) throws InterruptedException {
        // Rows count from 0, and clicking one starts a recalculation.
        shadowOf((ListView) book.get().findViewById(R.id.listViewPromotion)).performItemClick(row);
        recalculated(book);
    }

    /** The insurance offer page answers through its Android.check(boolean) bridge. */
    static void answerInsurance(ActivityController<ActivityBook> book, boolean yes) throws InterruptedException {
        WebView offer = book.get().findViewById(R.id.wvInsurance);
        ((ActivityBook.WebAppInterface) shadowOf(offer).getJavascriptInterface("Android")).check(yes);
        recalculated(book);
    }

    /** Picks a saved card in the select dialog and enters its security code. */
    static void payWith(ActivityBook book, int row, String cvv) throws InterruptedException {
        // Tapping the card area opens the saved-card list. Picking a row opens the security-code
        // dialog, which is the latest dialog after settling.
        tap(book, R.id.layoutAddCreditCard);
        shadowOf((ListView) book.findViewById(R.id.lvCreditCard)).performItemClick(row);
        settle(book);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCCV)).setText(cvv);
        // The positive button submits the code, and settling lets the booking screen show the
        // chosen card.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(book);
    }

    @Test
    public void bookNowRunsItsChecksInOrderThenCompletesTheCheckout() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityController<ActivityBook> controller = book(openUnits("ORL2", 25, null).get());
        ActivityBook book = controller.get();
        // terms (and all-inclusive, pre-ticked here) gate the button
        assertFalse(book.findViewById(R.id.btnBookNow).isEnabled());
        tap(book, R.id.cbInfoTerms);
        assertTrue(book.findViewById(R.id.btnBookNow).isEnabled());

        // With terms ticked, each tap stops at the first failing check, so the messages come in
        // this order: promotion, insurance, card, then email.
        tap(book, R.id.btnBookNow);
        assertEquals("Please select a promotion.\nOK", shown());
        // Row 0 is the 50-off promotion, which appears as a discount line after the recalculation.
        choosePromotion(controller, 0);
        assertTrue(texts(book).contains("50 off any getaway:\n-$50.00"));

        // the insurance choice is "RequiredChoiceLite": a warning whose Ignore goes on to the next check
        tap(book, R.id.btnBookNow);
        assertTrue(shown().startsWith("You have not chosen whether to protect your getaway with travel insurance."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ignore moves on to the card check, which fails because no card has been picked yet.
        settle(book);
        assertEquals("Please select a card or add a new card.\nOK", shown());
        // Answering insurance now keeps its warning from returning on later taps.
        answerInsurance(controller, false);

        payWith(book, 1, "123");
        assertTrue(texts(book).contains("VISA ending in 1111"));
        EditText email = book.findViewById(R.id.editEmailAddress);
        // An address with nothing after the @ is rejected.
        email.setText("john.smith@");
        tap(book, R.id.btnBookNow);
        assertEquals("Please enter a valid email address.\nOK", shown());
        email.setText("john.smith@example.com");
        tap(book, R.id.btnBookNow); // this tap only checks the address again
        assertNull(shadowOf(book).peekNextStartedActivity());
        // This tap passes every check and completes the checkout, which starts the confirmation
        // screen.
        tap(book, R.id.btnBookNow);

        Intent confirmation = shadowOf(book).getNextStartedActivity();
        assertEquals(ActivityBookConfirmation.class.getName(), confirmation.getComponent().getClassName());
        // The checkout response reaches the confirmation screen as a serializable extra named
        // after its class.
        CompleteCheckoutResponseTO done = (CompleteCheckoutResponseTO) confirmation.getSerializableExtra("CompleteCheckoutResponseTO");
        // the server charged what the member saw
        assertEquals(text(book, R.id.tvTotalTextFee), BaseApplication.getInstance().getDisplayLongPrice(done.getTotal()));
        assertTrue(done.getConfirmationNumber().matches("\\d{9}"));
    }

    @Test
    public void insuranceGuestCertificateAndPromotionRecalculateThePrice() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityController<ActivityBook> controller = book(openUnits("MAU1", 25, null).get());
        ActivityBook book = controller.get();
        // The taxes before any extras are kept as the baseline for the certificate's tax.
        String getawayOnly = text(book, R.id.tvTaxesFee);
        answerInsurance(controller, true);
        assertTrue(texts(book).contains("Travel Insurance\n$"));

        // the guest certificate form takes its countries and territories from the interval database
        tap(book, R.id.checkBoxCertificate);
        Spinner country = book.findViewById(R.id.spnCountry);
        // Each spinner gets an ACTION_DOWN touch before its selection, as a member's choice would.
        // Settling after the country lets its territory list load.
        country.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        country.setSelection(0);
        settle(book);
        Spinner state = book.findViewById(R.id.spnState);
        // Item 3 of the territory list must be Hawaii, and that item is then selected.
        assertEquals("Hawaii", ((SpinnerData) state.getAdapter().getItem(3)).getSpinnerText());
        state.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        state.setSelection(3);
        String[][] form = { { "etFirstName", "Ann" }, { "etLastName", "Lee" }, { "etAddress1", "1 Kai Street" }, { "etCity", "Honolulu" },
                { "etZip", "96815" }, { "etEmail", "ann.lee@example.com" }, { "etHomePhoneCountry", "1" }, { "etHomePhoneArea", "808" },
                { "etHomePhoneNumber", "5550100" } };
        // Each field is found by its resource name through getIdentifier, so the table holds view
        // ids as strings.
        for (String[] field : form) {
            ((EditText) book.findViewById(book.getResources().getIdentifier(field[0], "id", book.getPackageName()))).setText(field[1]);
        }
        book.findViewById(R.id.btnSave).performClick();
        // Saving the certificate starts a recalculation, just as a promotion or insurance answer
        // does.
        recalculated(controller);
        // 7.5% of 59.00 is 4.425. With each tax line rounded, the 0.015 tolerance around 4.43
        // accepts a difference from 4.415 to 4.445.
        assertTrue(texts(book).contains("Guest Certificate\n$59.00\nTotal"));
        // the certificate is taxed with the getaway: 7.5% of 59.00 (each tax line rounded)
        assertEquals(4.43, Double.parseDouble(text(book, R.id.tvTaxesFee).substring(1))
                - Double.parseDouble(getawayOnly.substring(1)), 0.015);

        // a promotion lowers the price the insurance quote rests on; Allianz message 26 says so
        String insurance = text(book, R.id.tvInsuranceFee);
        // Choosing promotion row 1 changes the getaway price, so the insurance fee read before it
        // must differ and the change hint must appear.
        choosePromotion(controller, 1);
        assertFalse(insurance.equals(text(book, R.id.tvInsuranceFee)));
        assertEquals("Your travel insurance quote has changed because the price of your getaway changed.",
                text(book, R.id.tvInsuranceFeeChangedHint));
    }

    @Test
    public void leavingBookingReleasesTheHoldAndReturnsToTheUnitScreen() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityController<ActivityUnitAvailable> units = openUnits("LAS1", 20, null);
        // The unit's id is read before booking so free can check it afterwards.
        String unit = firstUnit(units.get());
        ActivityController<ActivityBook> book = book(units.get());
        // The unit screen is paused and stopped as it would be behind the booking screen.
        units.pause().stop();
        // 510 ms of real time pass here, not looper time, before the back button is pressed.
        Thread.sleep(510);
        book.get().findViewById(R.id.ibtn_prev).performClick();
        assertTrue(book.get().isFinishing());
        // The release and return are not immediate, so the test polls for the started intent
        // before tearing the screen down.
        waitFor(() -> shadowOf(book.get()).peekNextStartedActivity() != null);
        book.pause().stop().destroy();
        assertTrue(free(unit));
        // singleTop: CLEAR_TOP brings the existing unit screen back rather than a new one
        Intent back = shadowOf(book.get()).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, units.get().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The stopped unit screen is restarted and given the intent instead of being rebuilt, and
        // it must offer Book again.
        units.restart().newIntent(back).resume();
        settle(units.get());
        assertTrue(texts(units.get()).contains("Book"));
    }

    @Test
    public void cancellingTheCheckoutReleasesTheHold() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityController<ActivityUnitAvailable> units = openUnits("LAS1", 20, null);
        String unit = firstUnit(units.get());
        ActivityBook book = book(units.get()).get();
        // The cancel request is built by hand from the screen's start-checkout process id and sent
        // through the screen's own onServiceCall.
        CancelCheckoutRequestTO cancel = new CancelCheckoutRequestTO();
        cancel.setCallbackId(CallbackId.CANCEL_CHECKOUT);
        cancel.setCheckoutProcessId(book.mStartCheckoutResponseTO.getCheckoutProcessId());
        assertEquals(ResultCode.OK, book.onServiceCall(cancel).getResult().getResultCode());
        assertTrue(free(unit));
    }

    @Test
    public void theHoldEndsAfter18MinutesAndTheUnitScreenSaysSo() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityController<ActivityUnitAvailable> units = openUnits("HON1", 20, null);
        String unit = firstUnit(units.get());
        ActivityController<ActivityBook> book = book(units.get());
        units.pause().stop();
        // 17 minutes of looper time leave 1 of the 18, and the countdown text reports that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(17));
        assertEquals("This unit is held for you for 1 more minutes.", text(book.get(), R.id.cdt_op_text));
        // The 18th minute ends the hold and finishes the booking screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(book.get().isFinishing());
        // the unit screen releases the hold and opens itself again
        waitFor(() -> units.get().isFinishing());
        book.pause().stop().destroy();
        assertTrue(free(unit));
        Intent again = shadowOf(units.get()).getNextStartedActivity();
        // Intents without the inventory extra are skipped until the one that reopens the unit
        // list.
        while (!again.hasExtra("inventory")) {
            again = shadowOf(units.get()).getNextStartedActivity();
        }
        // A new unit screen built from that intent must show the expiry message.
        ActivityUnitAvailable fresh = Robolectric.buildActivity(ActivityUnitAvailable.class, again).setup().get();
        settle(fresh);
        assertEquals("Your hold on this unit has expired. Please search again.\nOK", shown());
    }
}
