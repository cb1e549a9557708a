/*
 * Tests the favorites list. favorites() stores resorts fetched from StubServer into
 * ResortDatebase, and open() goes from the dashboard to the Favorites screen. The cases cover
 * ordering by name, selection counts, swipe-to-delete, the hand-back of a selection from a
 * favorite's details, survival of favorites across a schema upgrade, and the cap of 100 selected
 * resorts.
 */
package com.belsanor.android;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belsanor.android.dao.Image;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.json.JsonParser;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.getaways.ActivityGetawaySearch;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static com.belsanor.android.ActivityRDBrowseTest.dashboard;
import static com.belsanor.android.ActivityRDBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteTest {

    @Test
    public void listsByNameSelectsDeletesAndFindsGetawaysForTheSelection() throws Exception {
        // The resorts are stored out of alphabetical order, so the next assertion shows that the
        // list sorts them by name.
        favorites("MAR1", "ALG1", "CUN1");
        Activity favorites = open();
        ListView list = favorites.findViewById(R.id.list);
        assertEquals(Arrays.asList("Algarve Cliffs", "Marbella Hills Club", "Playa Turquesa Resort"), names(list));
        list.getChildAt(0).findViewById(R.id.chk_select_resort).performClick();
        list.getChildAt(1).findViewById(R.id.chk_select_resort).performClick();
        // The counter reads selected count "of 100", which is the selection cap tested below.
        assertEquals("2 of 100 Selected Resorts", text(favorites, R.id.tv_select_bottom));
        assertEquals("still by name", Arrays.asList("Algarve Cliffs", "Marbella Hills Club", "Playa Turquesa Resort"), names(list));

        // Row 2 is Playa Turquesa. A down event at x=200 followed by a move to x=100 drags it 100
        // px left, which exposes its tv_del button.
        View row = list.getChildAt(2);
        touch(row, MotionEvent.ACTION_DOWN, 200);
        touch(row, MotionEvent.ACTION_MOVE, 100);
        row.findViewById(R.id.tv_del).performClick();
        assertEquals(Arrays.asList("Algarve Cliffs", "Marbella Hills Club"), names(list));
        // The deletion reaches the database as well as the list, leaving 2 of the 3 favorites.
        assertEquals(2, new ResortDatebase(favorites).getFavorites().size());

        // Finishing the selection asks for sign-in, after which the getaway search opens with both
        // selected resorts.
        AppHost.act(favorites, "click:btn_select_done");
        for (String step : "type:username=jsmith;type:password=Getaway1!;click:sign_in_button".split(";")) {
            // The screen is settled before each step because the sign-in screen only appears after
            // the done click.
            AppHost.act(AppHost.settle(favorites), step);
        }
        Activity search = AppHost.settle(favorites);
        assertEquals(ActivityGetawaySearch.class, search.getClass());
        assertEquals("2 Resorts Selected", text(search, R.id.textViewDestination));
    }

    @Test
    public void aFavoritesDetailsOpenBeforeAnyGetawaySearchAndHandBackTheSelection() throws Exception {
        favorites("MAR1");
        Activity favorites = open();
        View row = ((ListView) favorites.findViewById(R.id.list)).getChildAt(0);
        // A down and an up at the same x make a tap with no drag. The main looper is then advanced
        // 400 ms so any delayed tap handling runs before the front activity is read.
        touch(row, MotionEvent.ACTION_DOWN, 10);
        touch(row, MotionEvent.ACTION_UP, 10);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Activity details = AppHost.settle(favorites);
        assertEquals("Marbella Hills Club", text(details, R.id.tvResortName));
        // Details opened from the list start with nothing selected.
        assertEquals("0 of 100 Selected Resorts", text(details, R.id.tv_select_bottom));
        AppHost.act(details, "click:tv_select_resort");
        assertEquals("1 of 100 Selected Resorts", text(details, R.id.tv_select_bottom));
        assertEquals("Resort Selected", text(details, R.id.tv_select_resort));

        // Pressing back sets a result whose selectedResortCodes list holds the resort chosen on
        // the details screen.
        details.onBackPressed();
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Arrays.asList("MAR1"), result.getSerializableExtra("selectedResortCodes"));
        // Robolectric does not deliver results on its own, so the result is fed to favorites
        // against the request intent it started with.
        shadowOf(favorites).receiveResult(shadowOf(favorites).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals("1 of 100 Selected Resorts", text(favorites, R.id.tv_select_bottom));
    }

    @Test
    public void favoritesOfASchemaTwoInstallStayAfterTheUpgrade() throws Exception {
        favorites("MAR1");
        SQLiteDatabase db = new ResortDatebase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Lowering the stored version makes the next open of the database go through its upgrade
        // from version 2; the list must still show the favorite afterwards.
        db.setVersion(2); // schema 2 already has the favourite columns that schema 3 adds
        db.close();
        assertEquals(Arrays.asList("Marbella Hills Club"), names(open().findViewById(R.id.list)));
    }

    @Test
    public void aSelectionBeyondOneHundredIsRefused() throws Exception {
        ResortDatebase db = new ResortDatebase(RuntimeEnvironment.getApplication());
        // The loop runs from 100 through 200 inclusive, adding 101 favorites coded T100 to T200
        // and filled with blank or zero values.
        for (int i = 100; i <= 200; i++) {
            ResortDetails resort = new ResortDetails();
            resort.setCode("T" + i);
            resort.setName("Resort " + i);
            resort.setCity("");
            resort.setCountry("");
            resort.setLatitude("0");
            resort.setLongitude("0");
            resort.setTier("");
            resort.setThumbnailImages(new ArrayList<Image>());
            db.addFavorite(resort);
        }
        Activity favorites = open();
        ListView list = favorites.findViewById(R.id.list);
        CheckBox box = null;
        // The loop runs i from 0 to 100, so it clicks 101 boxes, and box keeps the last one. With
        // a null convertView, getView inflates rows beyond the visible part of the list.
        for (int i = 0; i <= 100; i++) {
            box = list.getAdapter().getView(i, null, list).findViewById(R.id.chk_select_resort);
            box.performClick();
        }
        assertFalse("the 101st stays unchecked", box.isChecked());
        assertEquals("100 of 100 Selected Resorts", text(favorites, R.id.tv_select_bottom));
    }

    /** Stores the resorts as favorites, as the details star does. */
    public static void favorites(String... codes) throws Exception {
        StubServer.startOnce();
        ResortDatebase db = new ResortDatebase(RuntimeEnvironment.getApplication());
        for (String code : codes) {
            // Each resort's details come from the stub server through JsonParser, the same data
            // the details star stores.
            db.addFavorite(new JsonParser().getResortByResortCode(code));
        }
    }

    /** Dashboard → Favorites. */
    public static Activity open() throws Exception {
        Activity dashboard = dashboard();
        AppHost.act(dashboard, "click:btn_favorites");
        return AppHost.settle(dashboard);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((ResortDetails) list.getItemAtPosition(i)).getName());
        return names;
    }

    private static void touch(View row, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event is built with equal down and event times, at the given x and a fixed y of 10,
        // with no meta state.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }
}
