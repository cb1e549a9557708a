/*
 * Logs in on the dashboard, taps logout, and checks that the login state and membership are
 * cleared and that the dashboard starts itself again with clear-top and single-top flags. That
 * intent is delivered to the same controller as a new intent, after which the logout link is
 * hidden and the getaways button asks for a login again. Login, dialog lookup and looper draining
 * are static helpers from LoginDialogFragmentTest.
 */
package com.belsanor.getaways;

import android.content.Intent;

import com.belsanor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static com.belsanor.getaways.LoginDialogFragmentTest.dialog;
import static com.belsanor.getaways.LoginDialogFragmentTest.idle;
import static com.belsanor.getaways.LoginDialogFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardLogoutTest {

    @Test
    public void logOutEndsTheSessionAndTheDashboardAsksToLogInAgain() throws Exception {
        StubServer.startOnce();
        ActivityController<ActivityDashboard> controller = Robolectric.buildActivity(ActivityDashboard.class).setup();
        ActivityDashboard dashboard = controller.get();
        logIn(dashboard, "jsmith", "Getaway1!");
        // Discards the activity started by the login, so that the next started intent read below
        // is the one from logout.
        shadowOf(dashboard).getNextStartedActivity();
        assertTrue(dashboard.findViewById(R.id.tvDashboardLogout).isShown());

        dashboard.findViewById(R.id.tvDashboardLogout).performClick();
        // app is the dashboard's own field, so the cleared state is read straight from the object
        // the logout acted on.
        assertFalse(dashboard.app.isLoggedIn());
        assertNull(dashboard.app.getMembership());
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        // Single-top means the existing dashboard takes the intent rather than a new instance, so
        // it is replayed on this controller with pause, newIntent and resume.
        controller.pause().newIntent(home).resume();
        assertFalse(dashboard.findViewById(R.id.tvDashboardLogout).isShown());
        dashboard.findViewById(R.id.btn_getaways).performClick();
        // The login dialog only appears once queued main-thread work has run.
        idle();
        assertNotNull(dialog(dashboard, "LoginDialogFragment"));
    }
}
