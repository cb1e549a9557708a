/*
 * Tests the dashboard's app version check: the installed versionName is overwritten in
 * Robolectric's package manager, the dashboard's mTask compares it with the server's version, and
 * the update dialog is shown only when the server's is higher. The dialog's positive button keeps
 * the dashboard and stores today's date, so a dashboard built later that day starts no task; its
 * neutral button opens the store page and finishes. setUp clears a static field so one test's
 * outcome does not carry into the next.
 */
package com.belsanor.getaways;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belsanor.android.util.SharedPreferencesUtils;
import com.valvira.integration.common.AsyncTaskWithPreParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StubServer;

import static com.belsanor.getaways.LoginDialogFragmentTest.dialog;
import static com.belsanor.getaways.LoginDialogFragmentTest.idle;
import static com.belsanor.getaways.LoginDialogFragmentTest.text;
import static com.belsanor.getaways.LoginDialogFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityDashboard.checkAppVersion against the stand-in server, whose current version is the seed's 3.2. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardVersionTest {

    /**
     * Fragment tag under which the update dialog is looked up.
     */
    private static final String TAG = "NewVerAvailDialogFragment";

    @Before
    public void setUp() {
        StubServer.startOnce();
        // mErrorCheckAppVer is static, so it would otherwise keep whatever an earlier test in the
        // same process left in it.
        GetawayBaseActivity.mErrorCheckAppVer = null;
    }

    @Test
    public void serverVersionAboveTheAppsShowsTheUpdateDialogAnEqualOneNone() throws Exception {
        ActivityDashboard same = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // With the installed version equal to the server's, the test waits for the task to finish
        // before asserting no dialog, so the absence does not just mean the task is still running.
        until(() -> same.mTask.getStatus() == AsyncTaskWithPreParams.Status.FINISHED);
        assertNull(dialog(same, TAG));

        // An installed version below the server's makes the next dashboard show the dialog
        // carrying the server's message.
        installedVersion("3.1");
        ActivityDashboard older = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        until(() -> dialog(older, TAG) != null);
        assertEquals(StubServer.data().appVersion.message, text(dialog(older, TAG), android.R.id.message));
    }

    @Test
    public void laterKeepsTheDashboardAndSkipsTheCheckForTheRestOfTheDay() throws Exception {
        installedVersion("3.1");
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        until(() -> dialog(dashboard, TAG) != null);
        ((AlertDialog) dialog(dashboard, TAG)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper so the dismissal and the preference write have happened before they
        // are checked.
        idle();
        assertFalse(dashboard.isFinishing());
        // The day is stored as yyyy-MM-dd under this key; the next dashboard built the same day
        // leaves mTask null.
        assertEquals(today(), SharedPreferencesUtils.getParam("com.interval.checkAppVer", dashboard, "String", ""));

        ActivityDashboard again = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        assertNull(again.mTask);
    }

    @Test
    public void updateOpensTheStoreAndClosesTheDashboard() throws Exception {
        installedVersion("3.1");
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        until(() -> dialog(dashboard, TAG) != null);
        ((AlertDialog) dialog(dashboard, TAG)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with this package's own name.
        assertEquals("market://details?id=" + dashboard.getPackageName(), store.getDataString());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void onlyTheFirstTwoVersionPartsCountAsNumbers() {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // 4.0 against 3.9 is decided by the first part alone.
        assertTrue(dashboard.isServerVersionGreaterThanAppVersion("4.0", "3.9"));
        // 3.10 beats 3.9, so the second part is compared as a number, not as text.
        assertTrue(dashboard.isServerVersionGreaterThanAppVersion("3.10", "3.9"));
        assertFalse(dashboard.isServerVersionGreaterThanAppVersion("2.9", "3.1"));
        // A third part is ignored: 3.2.5 and 3.2.1 count as equal, hence not greater, and a bare 3
        // is not greater than 3.0.
        assertFalse(dashboard.isServerVersionGreaterThanAppVersion("3.2.5", "3.2.1"));
        assertFalse(dashboard.isServerVersionGreaterThanAppVersion("3", "3.0"));
    }

    private static void installedVersion(String versionName) throws PackageManager.NameNotFoundException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Writes straight into the shadow package manager's stored PackageInfo, so later
        // getPackageInfo calls in the app see this versionName.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
    }

    private static String today() {
        // Formatted in the default time zone, matching the yyyy-MM-dd form compared above.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
