/*
 * Exercises the login dialog opened from the dashboard's getaways button, with StubServer
 * answering. A good login stores the membership and user name and opens the search. A wrong
 * password shows its dialog, empty or short fields get errors on the form, and one account gets
 * the trouble-logging-in choices. HTTPS connections must keep the default checks. The static
 * helpers type and submit credentials, find dialogs by fragment tag, and wait for answers by
 * sleeping and draining the main looper; other tests import them.
 */
package com.belsanor.getaways;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.android.util.HttpConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the dashboard through LoginDialogFragment, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    @Before
    public void setUp() {
        StubServer.startOnce();
        // The error dialog is kept in a static field; one left by an earlier test would hide a new one with its tag.
        GetawayBaseActivity.mErrorDialog = null;
    }

    @Test
    public void rightCredentialsLogInAndOpenTheSearch() throws Exception {
        // setup() takes the dashboard through create, start and resume, so its buttons can be
        // clicked.
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_getaways).performClick();
        idle();
        // Ticks remember-me before signing in; the end of the test expects the user name in
        // default preferences.
        dialog(dashboard, "LoginDialogFragment").findViewById(R.id.rememberme).performClick();
        signIn(dashboard, "jsmith", "Getaway1!");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        assertTrue(dashboard.app.isLoggedIn());
        assertEquals("100200300", dashboard.app.getMembership().getMemberNumber());
        assertEquals(ActivityGetawaySearch.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.findViewById(R.id.tvDashboardLogout).isShown());
        assertEquals("jsmith", PreferenceManager.getDefaultSharedPreferences(dashboard).getString("userName", ""));
    }

    @Test
    public void wrongPasswordShowsTheWrongPasswordDialog() throws Exception {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_getaways).performClick();
        idle();
        Dialog login = dialog(dashboard, "LoginDialogFragment");
        signIn(dashboard, "jsmith", "NotMyPassword");
        // dialog() returns null until a fragment tagged wrong_password exists.
        until(() -> dialog(dashboard, "wrong_password") != null);

        assertEquals(dashboard.getString(R.string.error_wrong_password), text(dialog(dashboard, "wrong_password"), android.R.id.message));
        assertFalse(dashboard.app.isLoggedIn());
        // The login dialog must still be showing behind the error.
        assertTrue(login.isShowing());
    }

    @Test
    public void emptyOrShortFieldsStayOnTheFormWithTheirError() throws Exception {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_getaways).performClick();
        idle();
        Dialog login = dialog(dashboard, "LoginDialogFragment");
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        // An empty user name sets an error only on the user field; the next submit clears it and
        // flags only the empty password.
        signIn(dashboard, "", "Getaway1!");
        assertEquals(dashboard.getString(R.string.error_field_required), String.valueOf(user.getError()));
        assertNull(password.getError());

        signIn(dashboard, "jsmith", "");
        assertNull(user.getError());
        assertEquals(dashboard.getString(R.string.error_field_required), String.valueOf(password.getError()));

        // A three-character password gets the invalid-password error instead of the required one.
        signIn(dashboard, "jsmith", "Get");
        assertEquals(dashboard.getString(R.string.error_invalid_password), String.valueOf(password.getError()));

        // Half a second of real time plus a looper drain would let an answer arrive; none may have
        // been asked for, so no error dialog and no login.
        Thread.sleep(500);
        idle();
        assertTrue(login.isShowing());
        assertNull(dialog(dashboard, "wrong_password"));
        assertFalse(dashboard.app.isLoggedIn());
    }

    @Test
    public void troubleLoggingInOffersHelpAndContactUs() throws Exception {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_getaways).performClick();
        idle();
        // This account's answer leads to the trouble-logging-in dialog instead of a login.
        signIn(dashboard, "pchen", "Harbor33");
        until(() -> dialog(dashboard, "TroubleLoggingIn") != null);
        assertFalse(dashboard.app.isLoggedIn());

        dialog(dashboard, "TroubleLoggingIn").findViewById(R.id.trouble_logging_in_help).performClick();
        idle();
        Intent help = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityInfoWebView.class.getName(), help.getComponent().getClassName());
        // The help button opens the info web view, titled with the login help string.
        assertEquals(dashboard.getString(R.string.login_help), help.getStringExtra("title"));

        // Choosing help dismissed the trouble dialog, so a second sign-in is needed to reach
        // contact us.
        assertNull(dialog(dashboard, "TroubleLoggingIn"));
        signIn(dashboard, "pchen", "Harbor33");
        until(() -> dialog(dashboard, "TroubleLoggingIn") != null);
        dialog(dashboard, "TroubleLoggingIn").findViewById(R.id.trouble_logging_in_contact_us).performClick();
        idle();
        // The contact-us dialog is looked up by its class's simple name used as the tag.
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag(DialogFragmentContactUs.class.getSimpleName()));
    }

    @Test
    public void httpsRequestsKeepTheCertificateAndHostNameChecks() throws Exception {
        HttpsURLConnection https = (HttpsURLConnection) HttpConnectionManager.getInstance()
                .createUnsafeHttpsPostConnection("https://localhost/eiw/login");
        // assertSame compares identity: the connection must hold the very default SSL socket
        // factory and host name verifier objects.
        assertSame(HttpsURLConnection.getDefaultSSLSocketFactory(), https.getSSLSocketFactory());
        assertSame(HttpsURLConnection.getDefaultHostnameVerifier(), https.getHostnameVerifier());
    }

    /** Types into the login dialog in front and presses its sign-in button. */
    public static void signIn(ActivityDashboard dashboard, String user, String password) {
        // Throws NullPointerException if no LoginDialogFragment is under that tag.
        LoginDialogFragment login = (LoginDialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        Dialog dialog = login.getDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // Validation and any request both start from this click. Answers come later, so callers
        // follow with until().
        dialog.findViewById(R.id.sign_in_button).performClick();
    }

    /** Logs in from the dashboard's getaways button and waits for the server's answer. */
    public static void logIn(ActivityDashboard dashboard, String user, String password) throws InterruptedException {
        dashboard.findViewById(R.id.btn_getaways).performClick();
        idle();
        signIn(dashboard, user, password);
        // Waits for the logged-in state, then drains the looper once more so work posted by the
        // login runs.
        until(() -> dashboard.app.isLoggedIn());
        idle();
    }

    /** The dialog of the dialog fragment shown under tag, or null. */
    public static Dialog dialog(ActivityDashboard dashboard, String tag) {
        DialogFragment fragment = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null when no fragment has the tag.
        return fragment == null ? null : fragment.getDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server answer and the main looper run until done holds (at most 10 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make about 10 s. The real sleep gives the server time to answer, and
        // idle() runs what that answer posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop so a condition met on the last round passes, while a
        // miss fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
