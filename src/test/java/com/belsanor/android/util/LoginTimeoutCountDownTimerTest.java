/*
 * Checks the inactivity log-out by advancing the main looper's clock instead of waiting. After
 * logging in on the dashboard, the test opens the getaway search screen and shows that a user
 * interaction restarts the countdown. It then lets the full span run out and follows the started
 * intent back to the dashboard, where a TIMEOUT dialog must carry the auto-timeout message.
 */
package com.belsanor.android.util;

import android.content.Intent;
import android.os.Looper;

import com.belsanor.android.R;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.ActivityGetawaySearch;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.getaways.LoginDialogFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 20-minute inactivity log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeoutCountDownTimerTest {

    @Test
    public void twentyIdleMinutesLogOutAndReturnToTheDashboard() throws Exception {
        StubServer.startOnce();
        // The dashboard's error dialog is kept in a static field; one left by an earlier test would hide this one.
        ReflectionHelpers.setStaticField(GetawayBaseActivity.class, "mErrorDialog", null);
        ActivityController<ActivityDashboard> controller = Robolectric.buildActivity(ActivityDashboard.class).setup();
        ActivityDashboard dashboard = controller.get();
        LoginDialogFragmentTest.logIn(dashboard, "jsmith", "Getaway1!");
        // The dashboard is paused as it would be when the screen it started comes to the front.
        controller.pause();
        // The search screen is built from the intent the dashboard started after log-in.
        ActivityGetawaySearch search = Robolectric.buildActivity(ActivityGetawaySearch.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();

        // Use of the app restarts the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        // At 19 minutes, one short of the limit, the interaction restarts the timer. Without it,
        // the next 19 minutes would cross the limit.
        search.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        // 38 minutes have passed in all but only 19 since the interaction, so the member is still
        // logged in.
        assertTrue(search.app.isLoggedIn());

        // Two more minutes make 21 since the interaction, which is past the 20-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(search.app.isLoggedIn());
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), home.getComponent().getClassName());

        // The dashboard gets the home intent and resumes, and its TIMEOUT dialog is looked up only
        // after that.
        controller.newIntent(home).resume();
        android.support.v4.app.DialogFragment timeout = (android.support.v4.app.DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("TIMEOUT");
        assertEquals(dashboard.getString(R.string.auto_timeout), LoginDialogFragmentTest.text(timeout.getDialog(), android.R.id.message));
        // Once the dashboard has shown the message, the shared timer no longer reports a pending
        // log-out.
        assertFalse(Constants.cdt.isLogout());
    }
}
