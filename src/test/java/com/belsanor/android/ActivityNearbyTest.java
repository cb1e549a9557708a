/*
 * Drives the Nearby resort screen under Robolectric. A GPS fix is simulated in the shadow
 * LocationManager, the screen is reached through the directory's popup menu, and the screen's
 * runtime permission request is answered by hand. The shared nearby helper returns the activity
 * that is in front after that answer. One test reads the list columns from it with distances, and
 * the other checks that a denial leaves the screen finishing.
 */
package com.belsanor.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.belsanor.android.ActivityRDBrowseTest.column;
import static com.belsanor.android.ActivityRDBrowseTest.dashboard;
import static com.belsanor.android.ActivityRDBrowseTest.directory;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityNearbyTest {

    /**
     * Both location permissions, coarse first, in the order the screen must request them. The same
     * array serves as the permissions argument when the result is delivered.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void asksForTheLocationAndListsTheResortsAroundItWithDistances() throws Exception {
        Activity nearby = nearby(28.5383, -81.3792, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("ORL1", "ORL2"), column(nearby, R.id.nearby_listview, "resort_label"));
        assertEquals(Arrays.asList("Orlando(16.1 miles)", "Kissimmee(17.1 miles)"),
                column(nearby, R.id.nearby_listview, "resort_instruction"));
    }

    @Test
    public void aDeniedLocationClosesTheScreen() throws Exception {
        Activity nearby = nearby(28.5383, -81.3792, PackageManager.PERMISSION_DENIED);
        assertTrue(nearby.isFinishing());
    }

    /**
     * The device is at lat/lng; dashboard → directory → menu → Nearby, and the user answers the
     * location request with the given grant.
     */
    public static Activity nearby(double lat, double lng, int grant) throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The provider is enabled before the fix is simulated, and the fix carries the current
        // time, so the screen's location lookup finds GPS with a position set.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // Declining the update offer is enough to reach the directory screen and its next button.
        Activity browse = directory(dashboard(), false);
        AppHost.act(browse, "click:ibtn_next");
        // The next button opens the menu as a popup window, taken from the shadow application, and
        // its Nearby entry is clicked directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_resort_nearby).performClick();
        Activity nearby = AppHost.settle(browse);
        // The screen must have requested exactly these two permissions, in this order.
        assertArrayEquals(LOCATION, shadowOf(nearby).getLastRequestedPermission().requestedPermissions);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting only marks the permissions as held for later checks by the screen. The
            // callback below delivers the answer in both cases.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The request code comes from the recorded request, so the activity receives its own
        // pending call. The same grant value is given for both permissions.
        nearby.onRequestPermissionsResult(shadowOf(nearby).getLastRequestedPermission().requestCode, LOCATION, new int[]{grant, grant});
        return AppHost.settle(nearby);
    }
}
