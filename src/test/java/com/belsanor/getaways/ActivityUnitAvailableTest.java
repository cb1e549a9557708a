/*
 * Drives the app from a logged-in search to one resort's unit screen and checks what that screen
 * offers: unit rows by size with prices, resort information and member rating, the tour video and
 * the image gallery, the favourite toggle and e-mail sharing. Each step acts on s.front(), the
 * activity currently in front. s.settle() runs queued work after clicks that open or fill a
 * screen, before the next lookup.
 */
package com.belsanor.getaways;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.getaways.ActivityGetawaySearchTest.Screens;
import com.belsanor.host.AppHost;
import com.belsanor.video.ActivityVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.belsanor.getaways.ActivityGetawaySearchTest.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityUnitAvailableTest {

    /**
     * Casts the view under id to TextView; a view of another kind throws ClassCastException, and a
     * missing one gives null, so NullPointerException.
     */
    private static String text(Screens s, int id) {
        return ((TextView) s.front().findViewById(id)).getText().toString();
    }

    @Test
    public void unitsBySizeWithResortInfoRatingMediaFavouriteAndShare() throws Exception {
        // Lakeview Palms, one to four bedrooms (it also has studios), on the first Saturday after day 20
        Screens s = Screens.loggedIn().act("click:destination").lookup("Lake").tick(R.id.list, R.id.arrow_image, "ORL1")
                .act("click:btn_select_done", "click:date").pickDate(inDays(20))
                .act("click:bedrooms", "click:studios", "click:dialog_unit_sizes_btn_done", "click:btn_search", "back");
        // Walks forward to the first Saturday on or after day 20. If day 20 is a Wednesday, three
        // days are added; if it is already a Saturday, none are.
        Calendar saturday = inDays(20);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DATE, 1);
        RadioGroup tabs = s.front().findViewById(R.id.tab_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are matched by a substring of their label: abbreviated month, two-digit day and
            // four-digit year in the US locale. There is no break, so every tab whose label
            // contains that date gets clicked.
            if (((TextView) tabs.getChildAt(i)).getText().toString().contains(String.format(Locale.US, "%1$tb %1$td %1$tY", saturday))) {
                tabs.getChildAt(i).performClick();
            }
        }
        s.settle();
        // The resort list sits in the current inventories fragment inside the FragmentGetawayDates
        // found by its tag; that inner fragment must already have its view, or getView() is null.
        ListView list = ((FragmentGetawayDates) ((ActivityGetawayDates) s.front()).getSupportFragmentManager()
                .findFragmentByTag("FragmentGetawayDates")).mCurrentFragmentInventoriesList.getView().findViewById(android.R.id.list);
        // Screens.row finds the row view that shows the resort name, and getPositionForView turns
        // it into the adapter position that performItemClick needs.
        shadowOf(list).performItemClick(list.getPositionForView(Screens.row(list, "Lakeview Palms Resort")));
        s.settle();
        assertTrue(s.front() instanceof ActivityUnitAvailable);

        // the searched sizes with their prices, then the studio after its separator
        ListView units = s.front().findViewById(R.id.listView_units_available);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < units.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            // AppHost.collect gathers the row's texts in view order. The first text is the size
            // label, and the fourth, when present, holds the price. The separator row has fewer
            // texts, so it stays bare.
            AppHost.collect(units.getChildAt(i), texts);
            rows.add(texts.get(0) + (texts.size() > 3 ? " " + texts.get(3) : ""));
        }
        // Three searched sizes, one separator and one studio make five rows. getChildCount counts
        // only laid-out children, so all five must be on screen.
        assertEquals(5, rows.size());
        // The first row must be exactly the size plus a price of digits and commas; the others are
        // checked by prefix, with the whole list as the failure message.
        assertTrue(rows.toString(), rows.get(0).matches("1 Bedroom \\$[0-9,]+") && rows.get(1).startsWith("2 Bedrooms $")
                && rows.get(2).startsWith("3 Bedrooms $") && rows.get(3).equals("Other unit sizes") && rows.get(4).startsWith("Studio $"));

        // resort information (airport) and the member rating
        s.act("click:rlResortInfo", "click:rlMemberRating");
        // Both panels were clicked open just before, so their texts are read from the expanded
        // views.
        assertEquals("Orlando International/MCO 22 Miles/ 36 KM", text(s, R.id.tvUnitsNeareastAirport));
        assertEquals(3, ((GridView) s.front().findViewById(R.id.gridViewMemberRating)).getAdapter().getCount());
        assertTrue(text(s, R.id.tvUnitsMemberResortDesciption), text(s, R.id.tvUnitsMemberResortDesciption).contains("214"));

        // the first image has the resort's video; an image opens the gallery there
        s.act("click:imageUnitPlay");
        assertTrue(s.front() instanceof ActivityVideoPlayer);
        assertEquals("Lakeview Palms Resort tour", ((Video) s.front().getIntent().getSerializableExtra("video")).getName());
        s.act("back");
        ViewPager pager = s.front().findViewById(R.id.unitViewPager);
        ((ActivityUnitAvailable) s.front()).mList.get(pager.getCurrentItem() % 3).performClick();
        s.settle();
        assertTrue(s.front() instanceof ActivityGallery);
        // The gallery receives all three images as a serialized list extra.
        assertEquals(3, ((List<?>) s.front().getIntent().getSerializableExtra("list")).size());
        s.act("back");

        // favourite on, then off
        s.act("click:ivFavorite");
        // A fresh ResortDatebase reads the stored favourite, so the check covers what the toggle
        // saved, not just the icon.
        assertTrue(new ResortDatebase(s.front()).findFavoriteByResortCode("ORL1"));
        s.act("click:ivFavorite");
        assertFalse(new ResortDatebase(s.front()).findFavoriteByResortCode("ORL1"));

        // share by e-mail from the share menu
        s.act("click:ibtn_next");
        // The share menu is a PopupWindow, not an activity, so it is taken from the application's
        // latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.top_btn_share_email).performClick();
        s.settle();
        // s.started records started intents. The last one is the chooser, and the e-mail intent
        // sits inside it as EXTRA_INTENT.
        Intent chooser = s.started.get(s.started.size() - 1);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Lakeview Palms Resort"));
    }
}
