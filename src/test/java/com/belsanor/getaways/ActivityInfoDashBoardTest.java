/*
 * Follows the dashboard's privacy link to the info dashboard and checks its version line, then
 * each menu item: every item must open DialogFragmentInfoWebView with its title and loaded URL,
 * and back must remove that dialog before the next item is tried. The contact item opens
 * DialogFragmentContactUs, whose own back button closes only the dialog, leaving the info activity
 * running.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityInfoDashBoardTest {

    @Test
    public void privacyLinkShowsTheVersionAndEachItemItsPage() throws Exception {
        StubServer.startOnce();
        // settle lets the dashboard's start-up work finish before the privacy link is clicked.
        Activity dashboard = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        AppHost.act(dashboard, "click:tvDashboardPrivacy");
        // The activity settle returns is expected to be the one the click started.
        FragmentActivity info = (FragmentActivity) AppHost.settle(dashboard);
        assertTrue(info instanceof ActivityInfoDashBoard);
        // The expected version is read from the package manager at run time, so the test fixes no
        // particular versionName.
        String version = info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName;
        assertEquals("Version " + version, text(info.getWindow().getDecorView(), R.id.tvVersion));

        // Each row holds the view id to click, the expected title and the expected loaded URL.
        String[][] pages = {
                {"tvTandC", "Terms & Conditions", "https://docs.google.com/viewer?url=http://www.vacationclub.example/media/pdf/buyers-guide.pdf"},
                {"tvPrivacy", "Privacy Policy", "http://www.vacationclub.example/web/cs?a=60&p=privacy-policy"},
                {"tvLegal", "Legal Notices", "http://www.vacationclub.example/web/cs?a=60&p=legal"},
                {"tvEmail", "Email Us", "http://www.vacationclub.example/web/cs?a=80"},
                {"tvOffices", "Our Offices", "http://www.vacationclub.example/web/cs?a=60&p=offices"}};
        for (String[] page : pages) {
            AppHost.act(info, "click:" + page[0]);
            // The dialog fragment is added through queued work, so the looper is idled before the
            // tag lookup.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = info.getSupportFragmentManager().findFragmentByTag("DialogFragmentInfoWebView");
            assertEquals(page[1], text(dialog.getView(), R.id.tv_title));
            assertEquals(page[2], shadowOf((WebView) dialog.getView().findViewById(R.id.wvInfo)).getLastLoadedUrl());
            // Back must remove the dialog; the null check confirms it is gone, so the next lookup
            // by tag finds only the next item's dialog.
            info.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(info.getSupportFragmentManager().findFragmentByTag("DialogFragmentInfoWebView"));
        }

        AppHost.act(info, "click:tvContact");
        shadowOf(Looper.getMainLooper()).idle();
        View contact = info.getSupportFragmentManager().findFragmentByTag("DialogFragmentContactUs").getView();
        assertEquals("1-800-555-0100", text(contact, R.id.us_contact_t));
        // The contact dialog's own back button is used here, not the activity's back press.
        contact.findViewById(R.id.ibtn_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(info.getSupportFragmentManager().findFragmentByTag("DialogFragmentContactUs"));
        assertFalse(info.isFinishing());
    }

    private static String text(View root, int id) {
        // A missing id gives a NullPointerException, failing the test at that lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
