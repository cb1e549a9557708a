/*
 * Robolectric tests that open the resort map from search results, favorites and nearby screens,
 * tap a resort's marker and check its popup; two of them go on to the details screen. menu presses
 * the title-bar button, picks an entry from the newest popup window and lets the app settle. tap
 * turns a lat/lng into screen pixels with the map's own projection and sends a down/up pair to the
 * map view.
 */
package com.belsanor.map;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.android.ActivityDetails;
import com.belsanor.android.ActivityFavoriteTest;
import com.belsanor.android.ActivityNearbyTest;
import com.belsanor.android.R;
import com.belsanor.host.AppHost;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belsanor.android.ActivityRDBrowseTest.dashboard;
import static com.belsanor.android.ActivityRDBrowseTest.directory;
import static com.belsanor.android.ActivityRDBrowseTest.search;
import static com.belsanor.android.ActivityRDBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentResortsGoogleMapTest {

    @Test
    public void searchResultsMapHasAMarkerPerResortWhosePopupOpensTheDetails() throws Exception {
        // Searches the dashboard's directory for Hawaii; the map opened from this screen's menu
        // should then have a marker for each resort found.
        Activity browse = search(directory(dashboard(), false), "Hawaii");
        Activity map = menu(browse, R.id.menu_resort_map);
        tap(map, 20.926, -156.695);
        assertEquals("MAU1", text(map, R.id.textview_title));
        // A second tap replaces the popup's content with the new resort's code.
        tap(map, 21.2793, -157.8292);
        assertEquals("HON1", text(map, R.id.textview_title));
        map.findViewById(R.id.container_popup).performClick();
        // settle hands back the activity the popup click led to, checked to be the details screen.
        Activity details = AppHost.settle(map);
        assertEquals(ActivityDetails.class, details.getClass());
        assertEquals("Waikiki Sands", text(details, R.id.tvResortName));
    }

    @Test
    public void favoritesMapPopupSelectsTheResortAndOpensItsDetails() throws Exception {
        // Sets up two favorites first, so the favorites map has a Marbella marker to tap.
        ActivityFavoriteTest.favorites("MAR1", "ALG1");
        Activity map = menu(ActivityFavoriteTest.open(), R.id.btn_resort_map);
        tap(map, 36.5101, -4.8825);
        assertEquals("Marbella Hills Club", text(map, R.id.resort_title));
        ((View) map.findViewById(R.id.chk_select_resort).getParent()).performClick();
        assertEquals("1 of 100 Selected Resorts", text(map, R.id.tv_select_bottom));
        map.findViewById(R.id.container_popup_for_favorite).performClick();
        Activity details = AppHost.settle(map);
        assertEquals("Marbella Hills Club", text(details, R.id.tvResortName));
        assertEquals("Resort Selected", text(details, R.id.tv_select_resort));
    }

    @Test
    public void nearbyMapMarksTheResortsAround() throws Exception {
        // Opens the nearby screen at a point in Orlando with location permission granted; the
        // resort tapped lies south of it.
        Activity nearby = ActivityNearbyTest.nearby(28.5383, -81.3792, PackageManager.PERMISSION_GRANTED);
        Activity map = menu(nearby, R.id.btn_resort_map);
        tap(map, 28.292, -81.4076);
        assertEquals("ORL2", text(map, R.id.textview_title));
    }

    /** Opens the screen's title-bar menu and picks the entry. */
    private static Activity menu(Activity screen, int entry) throws Exception {
        AppHost.act(screen, "click:ibtn_next");
        // The menu is a popup window, so the entry is looked up in the newest popup the
        // application shadow recorded, not in the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return AppHost.settle(screen);
    }

    /** Taps the map where the resort at lat/lng is drawn. */
    private static void tap(Activity map, double lat, double lng) throws Exception {
        FragmentResortsGoogleMap fragment = (FragmentResortsGoogleMap) ((FragmentActivity) map).getSupportFragmentManager()
                .findFragmentById(R.id.container_map_fragment);
        View mapView = ((ViewGroup) fragment.getView().findViewById(R.id.container_map)).getChildAt(0);
        // The point follows the current camera and view size, not fixed pixels.
        Point point = fragment.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long now = SystemClock.uptimeMillis();
        // Markers are drawn with their bottom centre on the point, and a Rect excludes its bottom
        // edge, so the tap lands 3 px higher to fall inside the icon.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 3, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 3, 0));
        AppHost.settle(map);
    }
}
