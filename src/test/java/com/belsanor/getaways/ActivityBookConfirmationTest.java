/*
 * Books a getaway found through an alert, using the booking helpers from ActivityBookTest, and
 * checks the confirmation screen. It verifies the numbers and email line, the total against the
 * booking screen's total, and the masked card number. It then presses each action in turn: chooser
 * unwraps the chooser intent that sharing and the calendar start. The last steps check the unit
 * details fragment, the alert list button, and the back button's return to the dashboard.
 */
package com.belsanor.getaways;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.belsanor.getaways.ActivityBookTest.answerInsurance;
import static com.belsanor.getaways.ActivityBookTest.choosePromotion;
import static com.belsanor.getaways.ActivityBookTest.payWith;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.book;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.logIn;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.next;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.openUnits;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.tap;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.text;
import static com.belsanor.getaways.ActivityUnitAvailableHoldTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirmation of a booking and what can be done from it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookConfirmationTest {

    /** The app a share or calendar action asks the member to pick from. */
    private static Intent chooser(ActivityBookConfirmation screen) {
        // getNextStartedActivity removes the intent from the recorded queue, so each action must
        // be read before the next one starts.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent, which carries the subject or event fields checked
        // below.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void confirmationShowsTheBookingAndLeadsOn() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        // a getaway found through an alert (id 7)
        ActivityController<ActivityBook> controller = book(openUnits("BRK1", 30, "7").get());
        ActivityBook book = controller.get();
        // Promotion row 2, the insurance answer and saved card row 1 with a code each change the
        // screen. Book Now is pressed only after all of them and the terms box.
        choosePromotion(controller, 2);
        answerInsurance(controller, true);
        payWith(book, 1, "123");
        tap(book, R.id.cbInfoTerms);
        // The total is captured before booking so it can be compared with the confirmation screen.
        String total = text(book, R.id.tvTotalTextFee);
        tap(book, R.id.btnBookNow);
        ActivityBookConfirmation screen = next(book, ActivityBookConfirmation.class).get();

        String texts = texts(screen);
        // The (?s) flag lets .* cross line breaks, so these three lines may sit anywhere in the
        // joined texts but must be adjacent and in this order. Both numbers are 73 followed by
        // seven digits.
        assertTrue(texts, texts.matches("(?s).*Confirmation Number: 73\\d{7}\nInsurance Policy Number: TG73\\d{7}\n"
                + "A confirmation email has been sent to john.smith@example.com\\..*"));
        assertTrue(texts.contains("Travel Insurance\n$"));
        assertEquals(total, text(screen, R.id.tvTotalTextFee));
        assertEquals("**** **** **** 1111", text(screen, R.id.tvConfirmationBillingLastFour));

        tap(screen, R.id.btnShare);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share button opens a popup window, and its email entry starts the chooser.
        share.getContentView().findViewById(R.id.btn_share_email).performClick();
        assertTrue(chooser(screen).getStringExtra(Intent.EXTRA_SUBJECT).contains("Summit Lodge"));

        tap(screen, R.id.btnAddToCalendar);
        Intent event = chooser(screen);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        Calendar checkIn = (Calendar) screen.getIntent().getSerializableExtra("checkInDate");
        // The event begins at the check-in Calendar the screen was started with, in milliseconds.
        // A missing extra gives the default 0 and fails the check.
        assertEquals(checkIn.getTimeInMillis(), event.getLongExtra("beginTime", 0));

        // Tapping the unit block must add the unit details fragment under its tag.
        tap(screen, R.id.llCorfi2);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("DialogFragmentUnitDetails"));

        // Here the getaway was opened with alert id 7, and the button to the alert list is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnShowAlertList).getVisibility());
        tap(screen, R.id.btnShowAlertList);
        assertEquals(ActivityAlertsList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap(screen, R.id.ibtn_prev);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, which return to an existing
        // dashboard and clear the screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }
}
