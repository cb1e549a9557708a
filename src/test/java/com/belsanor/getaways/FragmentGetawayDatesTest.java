/*
 * Checks the dates screen that a getaway search opens. It has one tab per check-in day around the
 * searched date, each tab's page lists resorts, a chosen sort outlives tab changes and a new
 * search, the map button shows the page's resorts, a button adds later tabs, and recreation keeps
 * a single dates pane. A second test leaves the first dates screen before the tutorial opens and
 * expects the tutorial on the next search. The helpers read tab labels from the RadioGroup and
 * resort names from the current page's lists, always on the activity in front.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.ActivityGetawaySearchTest.Screens;
import com.belsanor.host.AppHost;
import com.belsanor.map.ActivityResortsGoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
public class FragmentGetawayDatesTest {

    /**
     * Uses the label format the tabs carry: abbreviated month, two-digit day, four-digit year. The
     * US locale keeps the month name from following the device language.
     */
    private static String day(Calendar c) {
        return String.format(Locale.US, "%1$tb %1$td %1$tY", c);
    }

    private static List<String> tabs(Screens s) {
        RadioGroup group = s.front().findViewById(R.id.tab_content);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) labels.add(((TextView) group.getChildAt(i)).getText().toString());
        return labels;
    }

    private static int tabOf(Screens s, Calendar c) {
        // tabs(s) is rebuilt on each pass, and the first label containing the day wins.
        for (int i = 0; i < tabs(s).size(); i++) if (tabs(s).get(i).contains(day(c))) return i;
        // Throws AssertionError with every label when no tab matches, so a lookup also works as an
        // assertion.
        throw new AssertionError(day(c) + " has no tab: " + tabs(s));
    }

    private static FragmentGetawayDates dates(Screens s) {
        return (FragmentGetawayDates) ((ActivityGetawayDates) s.front()).getSupportFragmentManager().findFragmentByTag("FragmentGetawayDates");
    }

    /** The resort names a list of the page in front shows, in order. */
    private static List<String> names(Screens s, int listId) {
        // Depends on the tag FragmentGetawayDates and on the current inventories fragment already
        // having a view.
        ListView list = dates(s).mCurrentFragmentInventoriesList.getView().findViewById(listId);
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty, so a page that shows only its surrounding-areas list
        // yields no names for android.R.id.list.
        if (!list.isShown()) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void openTab(Screens s, Calendar c) throws Exception {
        ((RadioGroup) s.front().findViewById(R.id.tab_content)).getChildAt(tabOf(s, c)).performClick();
        s.settle();
    }

    @Test
    public void searchShowsATabPerCheckInDateWithItsResortsSortedAndMoreDates() throws Exception {
        // Lakeview Palms (Orlando) and Playa Turquesa (Cancun) both take Saturday check-ins
        Screens s = Screens.loggedIn().act("click:destination").lookup("Orl").tick(R.id.list, R.id.arrow_image, "ORL1")
                .lookup("Playa").tick(R.id.list, R.id.arrow_image, "CUN1").act("click:btn_select_done");
        // With two resorts ticked, the destination label shows a count instead of a name.
        assertEquals("2 Resorts Selected", ((TextView) s.front().findViewById(R.id.textViewDestination)).getText().toString());
        s.act("click:date").pickDate(inDays(20)).act("click:btn_search");
        // On the first search the tutorial opens over the dates screen, and back closes it.
        assertTrue("the tutorial shows first", s.front() instanceof ActivityTutorialCircles);
        s.act("back");

        // a tab for the searched day and for each Saturday of the window (today .. day + 45); the searched day is selected
        Calendar searched = inDays(20);
        // The pager must open on the searched day's tab.
        assertEquals(tabOf(s, searched), dates(s).mViewPager.getCurrentItem());
        Calendar saturday = inDays(3);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DATE, 1);
        // Covers every Saturday from the first one on or after day 3 up to but not including day
        // 65, that is day 20 plus 45. tabOf throws on a missing one, so the loop itself asserts.
        for (Calendar c = (Calendar) saturday.clone(); c.before(inDays(65)); c.add(Calendar.DATE, 7)) tabOf(s, c);
        // the window starts today: nothing earlier; later dates are left
        assertEquals(View.GONE, s.front().findViewById(R.id.btnMoreBefore).getVisibility());
        assertEquals(View.VISIBLE, s.front().findViewById(R.id.btnMoreAfter).getVisibility());

        // a Saturday: both searched resorts, by name, and the tab shows the lowest price
        Calendar firstSaturday = (Calendar) searched.clone();
        while (firstSaturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) firstSaturday.add(Calendar.DATE, 1);
        openTab(s, firstSaturday);
        assertEquals(List.of("Lakeview Palms Resort", "Playa Turquesa Resort"), names(s, android.R.id.list));
        // The tab's own label is the failure message; it must carry a price.
        assertTrue(tabs(s).get(tabOf(s, firstSaturday)), tabs(s).get(tabOf(s, firstSaturday)).contains("$"));
        // Opens the sort menu and picks price high to low, which reverses the two resorts.
        s.act("click:ibtn_next2", "click:sort_price_high_low");
        assertEquals(List.of("Playa Turquesa Resort", "Lakeview Palms Resort"), names(s, android.R.id.list));

        // a Sunday: only resorts of the surrounding areas (Bayfront Towers, Miami), in their own list
        Calendar sunday = (Calendar) firstSaturday.clone();
        sunday.add(Calendar.DATE, 1);
        openTab(s, sunday);
        // names() returns an empty list when the main list is hidden as well as when it has no
        // rows.
        assertTrue(names(s, android.R.id.list).isEmpty());
        assertTrue(names(s, R.id.inventories_surronding_list).toString(), names(s, R.id.inventories_surronding_list).contains("Bayfront Towers"));

        // the sort is kept for the next page
        Calendar nextSaturday = (Calendar) firstSaturday.clone();
        nextSaturday.add(Calendar.DATE, 7);
        openTab(s, nextSaturday);
        assertEquals(List.of("Playa Turquesa Resort", "Lakeview Palms Resort"), names(s, android.R.id.list));

        // the map shows the page's resorts
        s.act("click:ibtn_next");
        assertTrue(s.front() instanceof ActivityResortsGoogleMap);
        // The map activity receives the page's two inventories as a serialized list extra.
        assertEquals(2, ((List<?>) s.front().getIntent().getSerializableExtra("mInventories")).size());
        s.act("back");

        // later dates: tabs after the last one are added
        int before = tabs(s).size();
        String last = tabs(s).get(before - 1);
        s.act("click:btnMoreAfter");
        assertTrue(tabs(s).size() > before);
        // The old last label must no longer be last, so new tabs were appended after it.
        assertTrue(tabs(s).indexOf(last) < tabs(s).size() - 1);
        // up to the last day a search may reach: then the button goes
        for (int i = 0; i < 6 && s.front().findViewById(R.id.btnMoreAfter).getVisibility() == View.VISIBLE; i++) {
            s.act("click:btnMoreAfter");
        }
        assertEquals(View.GONE, s.front().findViewById(R.id.btnMoreAfter).getVisibility());

        // a new search keeps the sort and shows no tutorial again
        s.act("click:ibtn_prev", "click:btn_search");
        assertTrue(s.front() instanceof ActivityGetawayDates);
        assertEquals(R.id.sort_price_high_low, dates(s).getSort());
        // The last started intent must not be the tutorial.
        assertFalse(s.started.get(s.started.size() - 1).getComponent().getClassName().endsWith("ActivityTutorialCircles"));

        // turned, the screen keeps one dates pane
        s.recreate();
        // After recreation exactly one FragmentGetawayDates may be in the manager, so restoring
        // must not add a second one.
        assertEquals(1, ((ActivityGetawayDates) s.front()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentGetawayDates).count());
    }

    @Test
    public void leavingTheFirstDatesAtOnceKeepsTheTutorialForTheNextSearch() throws Exception {
        Screens s = Screens.loggedIn().act("click:destination").lookup("Orl").tick(R.id.list, R.id.arrow_image, "ORL1")
                .act("click:btn_select_done", "click:date").pickDate(inDays(20));
        Activity search = s.front();
        // The click goes to the kept search activity, and its started intents are polled directly
        // rather than followed by Screens.
        AppHost.act(search, "click:btn_search");
        Intent next = null;
        // Polls up to 100 times, 50 ms apart (about 5 s of real time), draining the main looper
        // each round until the search has started its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(search).getNextStartedActivity();
        }
        // back within the half second before the tutorial opens
        ActivityController<ActivityGetawayDates> dates = Robolectric.buildActivity(ActivityGetawayDates.class, next).setup();
        dates.get().finish();
        dates.pause().stop().destroy();
        // Runs one looper second, past the half-second wait, so any delayed tutorial launch would
        // have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        s.act("click:btn_search");
        // The tutorial was never seen, so the next search must still show it.
        assertTrue(s.front() instanceof ActivityTutorialCircles);
    }
}
