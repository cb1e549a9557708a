/*
 * Tests ActivityDetails for resort ORL1, reached through the dashboard, directory, search and pick
 * helpers shared from ActivityRDBrowseTest. The logged-out view, amenities grids, image gallery,
 * map and favorite star are checked, then the share menu's entries, then the member-only sections
 * after signing in as jsmith. lakeview() is the shared route to the screen. share() opens the
 * popup and clicks an entry found by its id name.
 */
package com.belsanor.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.getaways.ActivityBookUnitTravelDemandIndex;
import com.belsanor.getaways.ActivityGallery;
import com.belsanor.getaways.GalleryExt;
import com.belsanor.host.AppHost;
import com.belsanor.map.ActivityDetailsGoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.belsanor.android.ActivityRDBrowseTest.dashboard;
import static com.belsanor.android.ActivityRDBrowseTest.directory;
import static com.belsanor.android.ActivityRDBrowseTest.pick;
import static com.belsanor.android.ActivityRDBrowseTest.search;
import static com.belsanor.android.ActivityRDBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest {

    @Test
    public void showsTheResortWithAmenitiesGalleryMapsAndFavoriteStar() throws Exception {
        ActivityDetails details = lakeview(dashboard());
        assertEquals("Lakeview Palms Resort", text(details, R.id.tvResortName));
        assertEquals("8800 Lakeview Drive,Orlando,United States", text(details, R.id.tvLocation));
        assertEquals("+1 407 555 0110", text(details, R.id.tvPhoneNumber));
        assertTrue(details.findViewById(R.id.icon_type).isShown());
        assertTrue(details.findViewById(R.id.ivIconGolf).isShown());
        // The member section stays hidden while no one is signed in.
        assertFalse("member part hidden when logged out", details.findViewById(R.id.rlResortInfo).isShown());
        // The amenities grids are read only after this section is opened by a click.
        AppHost.act(details, "click:rlAmenities");
        // cells() joins the grid items' toString values into list form.
        assertEquals("[Swimming pool, Golf course, Fitness center]", cells(details, R.id.gridViewOnsite));
        assertEquals("[Theme parks]", cells(details, R.id.gridViewNearby));
        assertFalse(details.findViewById(R.id.gridViewOther).isShown());
        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.flUnitsMap) != null);

        // swipe to the second image and tap it: the gallery opens there
        ViewPager pager = details.findViewById(R.id.unitViewPager);
        // Passing false jumps straight to the next page without a smooth scroll. settle() then
        // lays the pages out before the visible one is searched for.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        AppHost.settle(details);
        // The page on screen is the child whose left edge equals the pager's scroll offset, and
        // only that page is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Activity gallery = AppHost.settle(details);
        assertEquals(ActivityGallery.class, gallery.getClass());
        GalleryExt images = gallery.findViewById(R.id.ic_fling_gallery);
        assertEquals(3, images.getCount());
        // Position 1 is zero-based, so the gallery opens on the second of three images.
        assertEquals(1, images.getSelectedItemPosition());

        AppHost.act(details, "click:flUnitsMapClick");
        assertEquals(ActivityDetailsGoogleMap.class, AppHost.settle(details).getClass());

        // The database is queried directly to show that the first star click stores ORL1 and the
        // second removes it.
        ResortDatebase favorites = new ResortDatebase(details);
        AppHost.act(details, "click:ivFavorite");
        assertTrue(favorites.findFavoriteByResortCode("ORL1"));
        AppHost.act(details, "click:ivFavorite");
        assertFalse(favorites.findFavoriteByResortCode("ORL1"));
    }

    @Test
    public void sharesByMailTextTwitterPinterestAndFacebook() throws Exception {
        Activity details = lakeview(dashboard());
        // targets and sent are parallel arrays: for each share entry, the intent wrapped in the
        // chooser must contain the matching action or host in its URI.
        String[] targets = {"top_btn_share_email", "top_btn_share_text", "top_btn_share_twitter", "top_btn_share_pinterest"};
        String[] sent = {Intent.ACTION_SEND, Intent.ACTION_SENDTO, "twitter.com", "pinterest.com"};
        for (int i = 0; i < targets.length; i++) {
            share(details, targets[i]);
            // Each share goes through a chooser, so the real intent is read from its EXTRA_INTENT.
            Intent chosen = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(targets[i] + ": " + chosen, chosen.toUri(0).contains(sent[i]));
        }
        // Facebook is checked differently: after settling, the share_success toast is expected
        // instead of a chooser intent.
        share(details, "top_btn_share_facebook");
        AppHost.settle(details);
        assertEquals(details.getString(R.string.share_success), toast());
    }

    @Test
    public void loggedInAddsAirportRatingsAndTravelDemand() throws Exception {
        Activity dashboard = dashboard();
        // The sign-in steps are one ";"-separated string, and the screen is settled after each
        // step.
        for (String step : "click:btn_getaways;type:username=jsmith;type:password=Getaway1!;click:sign_in_button".split(";")) {
            AppHost.act(dashboard, step);
            AppHost.settle(dashboard);
        }
        Activity details = lakeview(dashboard);
        // Both sections are expanded before their fields are read.
        AppHost.act(details, "click:rlResortInfo");
        AppHost.act(details, "click:rlMemberRating");
        assertEquals("Orlando International/MCO 22 Miles/ 36 KM", text(details, R.id.tvUnitsNeareastAirport));
        assertEquals("Saturday", text(details, R.id.tvUnitsCheckInDays));
        assertTrue(text(details, R.id.tvUnitsMemberResortDesciption).contains("214"));
        assertEquals(3, ((GridView) details.findViewById(R.id.gridViewMemberRating)).getCount());
        AppHost.act(details, "click:tvUnitTravelDemand");
        Intent chart = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityBookUnitTravelDemandIndex.class.getName(), chart.getComponent().getClassName());
        // The chart screen gets the travel demand chart URL as the tdiChartUrl extra.
        assertTrue(chart.getStringExtra("tdiChartUrl").contains("tdi-flo"));
    }

    /** Dashboard → directory → search "Lakeview" → its one result. */
    static ActivityDetails lakeview(Activity dashboard) throws Exception {
        // The search for "Lakeview" is expected to list ORL1, which pick() opens from
        // search_listview.
        return (ActivityDetails) pick(search(directory(dashboard, false), "Lakeview"), R.id.search_listview, "ORL1");
    }

    private static void share(Activity details, String target) {
        // On this screen ibtn_next opens the share popup.
        AppHost.act(details, "click:ibtn_next");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The entry's id is looked up from its name, so callers pass plain strings. The popup is
        // dismissed so the next call finds a fresh latest popup.
        menu.getContentView().findViewById(details.getResources().getIdentifier(target, "id", details.getPackageName())).performClick();
        menu.dismiss();
    }

    private static String cells(Activity screen, int gridId) {
        GridView grid = screen.findViewById(gridId);
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) cells.add(grid.getItemAtPosition(i));
        return cells.toString();
    }

    private static String toast() {
        // The latest toast's view is taken to be a TextView holding the message.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
