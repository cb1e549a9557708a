/*
 * Tests the resort directory by driving real screens through AppHost. act sends a named click, and
 * settle runs pending work and returns the activity that is then in front. Every helper hands that
 * activity back, so calls can be chained. dashboard builds the launcher after starting StubServer,
 * and directory opens the directory and requires an update offer to answer. pick and column read
 * list rows as maps keyed by field name, while search and text cover the search field and a single
 * TextView.
 */
package com.belsanor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Updating and browsing the resort directory; the helpers are shared by the directory's other tests. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRDBrowseTest {

    @Test
    public void updateIsOfferedUntilAcceptedAndThenTheRegionsShow() throws Exception {
        Activity dashboard = dashboard();
        Activity browse = directory(dashboard, false);
        // Declined on a fresh install: nothing is stored yet.
        assertEquals(0, ((ListView) browse.findViewById(R.id.browse_region_listview)).getCount());
        browse = directory(dashboard, true);
        assertEquals(Arrays.asList("Asia Pacific", "Europe", "Mexico and the Caribbean", "North America"),
                column(browse, R.id.browse_region_listview, "region_name"));
        // After acceptance, ResortDatebase reads version 1 back as the local version.
        assertEquals(1, new ResortDatebase(browse).getLocalVersion());
        // A third visit, with the data now stored, must raise no offer.
        AppHost.act(dashboard, "click:btn_resort_directory");
        AppHost.settle(dashboard);
        assertNull("up to date: no offer", offer());
    }

    @Test
    public void browsesRegionThenAreaThenResortsToTheDetails() throws Exception {
        Activity areas = pick(directory(dashboard(), true), R.id.browse_region_listview, "North America");
        assertEquals(Arrays.asList("Florida", "Hawaii", "Nevada", "Colorado", "California"),
                column(areas, R.id.browse_area_listview, "area_name"));
        Activity resorts = pick(areas, R.id.browse_area_listview, "Florida");
        assertEquals(Arrays.asList("ORL1", "ORL2", "MIA1"), column(resorts, R.id.browse_item_listview, "resort_label"));
        Activity details = pick(resorts, R.id.browse_item_listview, "MIA1");
        assertEquals(ActivityDetails.class, details.getClass());
        assertEquals("Bayfront Towers", text(details, R.id.tvResortName));
    }

    /** The launcher's dashboard, with the stand-in server running. */
    public static Activity dashboard() throws Exception {
        // The server is started before the activity is built, because setup runs the dashboard's
        // lifecycle.
        StubServer.startOnce();
        // setup drives create, start and resume. settle then lets the dashboard's startup work
        // finish before anything is clicked.
        return AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
    }

    /** Dashboard → resort directory, answering the update offer, which must show. */
    public static Activity directory(Activity dashboard, boolean accept) throws Exception {
        AppHost.act(dashboard, "click:btn_resort_directory");
        Activity browse = AppHost.settle(dashboard);
        // offer() gives null unless a showing AlertDialog is the latest dialog, so this assertion
        // fails if the directory opened without asking.
        AlertDialog offer = offer();
        assertNotNull("update offered", offer);
        // The positive button accepts the update and the negative button declines it. The browse
        // screen captured before the click is the one settled afterwards.
        offer.getButton(accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        return AppHost.settle(browse);
    }

    /**
     * Only the latest dialog is checked. A dismissed offer, or a dialog of another class, gives
     * null, which is how the up-to-date case is detected.
     */
    static AlertDialog offer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Types a keyword into the screen's search field and presses Enter. */
    public static Activity search(Activity screen, String keyword) throws Exception {
        EditText field = screen.findViewById(R.id.search_searchfield);
        field.setText(keyword);
        // Only an ACTION_DOWN for Enter is sent, so the field's key handling must act on the down
        // event for the search to start.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return AppHost.settle(screen);
    }

    /** Taps the first row of the list whose data holds the text; returns the screen in front then. */
    public static Activity pick(Activity screen, int listId, String value) throws Exception {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is an adapter item cast to Map, and containsValue matches under any key. A
            // value such as "North America" therefore finds its row whichever column holds it, and
            // the first match wins.
            if (((Map<?, ?>) list.getItemAtPosition(i)).containsValue(value)) {
                // A row view is built from the adapter because performItemClick needs one. The
                // position and the id are both the row index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return AppHost.settle(screen);
            }
        }
        // Reached only when no row held the value, and the failure names it.
        throw new AssertionError("no row " + value);
    }

    /**
     * Collects one field from every row in adapter order. A row without the key gives "null"
     * through String.valueOf, so the result always has as many entries as the ListView has rows.
     */
    public static List<String> column(Activity screen, int listId, String key) {
        ListView list = screen.findViewById(listId);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            values.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get(key)));
        }
        return values;
    }

    public static String text(Activity screen, int id) {
        // The cast throws if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
