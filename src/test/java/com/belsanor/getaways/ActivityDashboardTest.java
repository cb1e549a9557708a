/*
 * Launches the dashboard and checks that each of its six main buttons exists and is shown once
 * queued main-thread work has run.
 */
package com.belsanor.getaways;

import android.os.Looper;
import android.view.View;

import com.belsanor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardTest {

    @Test
    public void launcherShowsTheDashboardButtons() {
        StubServer.startOnce();
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // Idles the main looper so posted work has finished before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        int[] buttons = {R.id.btn_getaways, R.id.btn_resort_directory, R.id.btn_favorites, R.id.btn_alerts_icon,
                R.id.btn_interval_hd, R.id.btn_alerts_mz};
        for (int id : buttons) {
            View button = dashboard.findViewById(id);
            // The button's resource entry name is the failure message, so a failing run names the
            // button that is missing or hidden.
            assertTrue(dashboard.getResources().getResourceEntryName(id), button != null && button.isShown());
        }
    }
}
