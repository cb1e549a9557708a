/*
 * Runs each tablet section end to end on the stub server, with the sw600dp qualifiers choosing the
 * tablet layouts. Every test starts from a freshly built dashboard held in the front field, which
 * the helpers read and update. act feeds scripted steps to AppHost.act. settle runs the main
 * looper, answers the tutorial screen with a cancel, and makes any other started activity the new
 * front. Tests that follow a row into another activity first save the tablet activity, then put it
 * back into front before acting on it again. Rows, fragments and calendar cells are found by
 * searching the view and fragment trees for exact texts or classes.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belsanor.alerts.ActivityAlertsListTest;
import com.belsanor.alerts.FragmentAlertsList;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.belsanor.host.AppHost;
import com.belsanor.map.FragmentGoogleMapPad;
import com.belsanor.video.ActivityVideoPlayer;
import com.belsanor.video.FragmentDestination;
import com.belsanor.video.FragmentHelpfulVideo;
import com.belsanor.video.ResortFragment;
import com.google.gson.JsonElement;
import com.squareup.timessquare.CalendarCellView;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet sections of ActivityMainTablet, each from the dashboard as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp")
public class ActivityMainTabletTest {

    /**
     * The activity the user sees now. settle replaces it when an activity is started, and tests
     * may set it back to an earlier one.
     */
    private Activity front;

    @Before
    public void dashboard() throws Exception {
        StubServer.startOnce();
        front = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        settle();
    }

    @Test
    public void getawaysSearchACityThenShowItsDatesAndMap() throws Exception {
        // Opening getaways asks for a login, so the credentials are typed and signed in as four
        // steps, each settled before the next.
        act("click:btn_getaways", "type:username=jsmith", "type:password=Getaway1!", "click:sign_in_button");
        act("click:destination", "type:search_edittext=Orlando");
        // An Enter key press on the field runs the search, and the rows of alist are its results.
        enter(R.id.search_edittext);
        // Only the arrow of the resort's row is tapped, which puts the resort into the destination
        // field while the list stays on screen for the next row click.
        tap(row(R.id.alist, "Lakeview Palms Resort").findViewById(R.id.arrow_image));
        assertEquals("Lakeview Palms Resort", text(R.id.textViewDestination));
        clickRow(R.id.alist, "Orlando, Florida");
        assertEquals("the city wins over the ticked resort", "Orlando, Florida", text(R.id.textViewDestination));

        act("click:date");
        Calendar in30Days = Calendar.getInstance();
        // Worked offset for pickDay, with Calendar.SATURDAY as 7: a Wednesday 30 days out (day 4)
        // gives 30 + 7 - 4 = 33, three days further on. A Saturday gives exactly 30, and a Sunday
        // (1) gives 36.
        in30Days.add(Calendar.DATE, 30);
        // on to a Saturday, Lakeview's check-in day, so that the searched day has units for the map
        pickDay(R.id.calendarView1, 30 + Calendar.SATURDAY - in30Days.get(Calendar.DAY_OF_WEEK));
        act("click:search");
        assertNotNull("dates in place of the search panels", find(FragmentGetawayDates.class));
        act("click:icon_map");
        // find returns only visible fragments, so this also checks that the map is shown.
        assertNotNull(find(FragmentGoogleMapPad.class));

        ((SlidingDrawer) front.findViewById(R.id.slidingdrawer)).open();
        // Opening the drawer is not a scripted step, so the looper is settled by hand before the
        // top-ten deals are counted.
        settle();
        assertTrue(((ViewGroup) front.findViewById(R.id.topten_container)).getChildCount() > 0);
    }

    @Test
    public void getawaysAsksForAllFieldsAndDealsKeepEveryBedroomSize() throws Exception {
        act("click:btn_getaways", "type:username=jsmith", "type:password=Getaway1!", "click:sign_in_button");
        // Searching before the fields are filled shows a dialog with that message instead of
        // running the search.
        act("click:search");
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please complete all the search fields."));
        ShadowDialog.getLatestDialog().dismiss();

        act("click:bedrooms", "click:studios");
        // After the studio choice, the field lists sizes 1 to 4.
        assertEquals("1, 2, 3, 4", text(R.id.textViewBedrooms));
        ((SlidingDrawer) front.findViewById(R.id.slidingdrawer)).open();
        settle();
        ((ViewGroup) front.findViewById(R.id.topten_container)).getChildAt(0).performClick();
        // The first top-ten deal was clicked, and its search request reaches the dates fragment as
        // the serializable argument read below.
        settle();
        SearchDatesRequestTO deal = (SearchDatesRequestTO) find(FragmentGetawayDates.class).getArguments().getSerializable("SearchDatesRequestTO");
        // The deal's request keeps all five sizes, 0 to 4, whatever the bedroom field shows.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), deal.getUnitSizes());
    }

    @Test
    public void resortDirectoryBrowsesRegionAreaResortWithPinsThenOpensDetails() throws Exception {
        act("click:btn_resort_directory");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Opening the directory shows a dialog whose positive button is pressed before browsing
        // begins.
        settle();
        clickRow(R.id.browse_region_listview, "North America");
        clickRow(R.id.listview_rd_browse_area, "Florida");
        FragmentGoogleMapPad map = find(FragmentGoogleMapPad.class);
        // The Florida area gives three pins, counted from the map fragment's mapList argument.
        assertEquals(3, ((List<?>) map.getArguments().getSerializable("mapList")).size());
        // Kept because clicking a resort row makes the details activity the front one; the tablet
        // is put back before it is acted on again.
        Activity tablet = front;
        clickRow(R.id.listview_rd_browse_item, "Bayfront Towers");
        assertEquals(ActivityDetails.class, front.getClass());
        // The details screen learns which resort to show from the resortCode extra.
        assertEquals("MIA1", front.getIntent().getStringExtra("resortCode"));

        front = tablet;
        // Each back goes one level up the browse stack: first to the area list, then to the
        // regions.
        act("back");
        assertNotNull("back to the areas", find(FragmentResortDirectoryLeftBrowseArea.class));
        act("back");
        assertNotNull("back to the regions", find(FragmentResortDirectoryLeftBrowse.class));
        act("click:img_rd_navi_nearby");
        // The nearby screen holds the map as a child fragment, found by its tag rather than by
        // class.
        assertNotNull(find(FragmentResortsDirectoryNearby.class).getChildFragmentManager().findFragmentByTag("FragmentGoogleMapPad"));
        clickRow(R.id.listview_rd_nearby, "Bayfront Towers");
        assertEquals("MIA1", front.getIntent().getStringExtra("resortCode"));
        front = tablet;
        act("click:img_rd_navi_favorites");
        assertNotNull(find(FragmentChildFavorites.class));
    }

    @Test
    public void resortDirectoryKeywordListsAndPinsMatchesThenOpensOne() throws Exception {
        act("click:btn_resort_directory");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // A type step followed by Enter runs the keyword search.
        act("type:search_searchfield=Atlantis");
        enter(R.id.search_searchfield);
        // isShown is true only when the view and all its parents are visible, so the result view
        // shows for this keyword and is hidden for the next one.
        assertTrue(front.findViewById(R.id.tv_result).isShown());
        act("type:search_searchfield=Florida");
        enter(R.id.search_searchfield);
        assertFalse(front.findViewById(R.id.tv_result).isShown());
        // The second keyword's matches also go to the map, as three pins.
        assertEquals(3, ((List<?>) find(FragmentGoogleMapPad.class).getArguments().getSerializable("mapList")).size());
        clickRow(R.id.search_listview, "Bayfront Towers");
        assertEquals(ActivityDetails.class, front.getClass());
        assertEquals("MIA1", front.getIntent().getStringExtra("resortCode"));
    }

    @Test
    public void hdVideosListEachTabAndPlayOne() throws Exception {
        act("click:btn_interval_hd");
        // Kept because each video row makes the player activity the front one.
        Activity tablet = front;
        act("click:hd_tab_resort");
        // The grid sits inside each tab's fragment, so it is found through that fragment's view
        // and passed straight to clickRow.
        clickRow((AdapterView<?>) find(ResortFragment.class).getView().findViewById(R.id.videoGrid), "Lakeview Palms Resort tour");
        assertEquals(ActivityVideoPlayer.class, front.getClass());
        front = tablet;
        act("click:hd_tab_helpful");
        clickRow((AdapterView<?>) find(FragmentHelpfulVideo.class).getView().findViewById(R.id.videoGrid), "How to book a getaway");
        front = tablet;
        act("click:hd_tab_destination");
        clickRow((AdapterView<?>) find(FragmentDestination.class).getView().findViewById(R.id.videoGrid), "Discover Orlando");
        // Only this last row is checked for its video: the player gets a Video object whose
        // external id names the clip.
        assertEquals("v-orlando", ((Video) front.getIntent().getSerializableExtra("video")).getExternalRefId());
    }

    @Test
    public void favoritesSelectDeleteThenFindGetawaysForTheSelection() throws Exception {
        Activity dashboard = front;
        // Each resort is made a favourite from its own details screen, built directly with the
        // resortCode extra that a row would send.
        for (String code : new String[] {"ORL1", "MIA1"}) {
            front = Robolectric.buildActivity(ActivityDetails.class,
                    new Intent(dashboard, ActivityDetails.class).putExtra("resortCode", code)).setup().get();
            settle();
            act("click:ivFavorite");
        }
        // The dashboard is made front again, because settle left the last details screen there.
        front = dashboard;
        act("click:btn_favorites");
        assertEquals("Favorites(2)", text(R.id.favorite_header_text));
        // The favourites screen shows a map as a child fragment.
        assertNotNull(find(FragmentChildFavorites.class).getChildFragmentManager().findFragmentByTag("FragmentGoogleMapPad"));
        // The row's select checkbox is clicked directly, and the bottom text then counts one
        // selected resort.
        row(R.id.favorite_listview, "Lakeview Palms Resort").findViewById(R.id.chk_select_resort).performClick();
        settle();
        assertEquals("1 of 100 Selected Resorts", text(R.id.tv_select_bottom));

        View bayfront = row(R.id.favorite_listview, "Bayfront Towers");
        // A leftward drag on the row, from x 300 to 250 over 50 ms of event time, comes before its
        // delete view is clicked.
        bayfront.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        bayfront.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 250, 10, 0));
        bayfront.findViewById(R.id.tv_del).performClick();
        settle();
        // The header count falls from 2 to 1.
        assertEquals("Favorites(1)", text(R.id.favorite_header_text));

        // Done on the selection leads to a login, then to the getaways search with the selected
        // resort as the destination.
        act("click:btn_select_done", "type:username=jsmith", "type:password=Getaway1!", "click:sign_in_button");
        assertEquals("Lakeview Palms Resort", text(R.id.textViewDestination));
    }

    @Test
    public void alertsCreateUpdateRunAndDeleteAnAlert() throws Exception {
        // Alerts also ask for a login first.
        act("click:btn_alerts_icon", "type:username=jsmith", "type:password=Getaway1!", "click:sign_in_button");
        act("click:iv_add", "type:search_edittext=Orlando");
        enter(R.id.search_edittext);
        clickRow(R.id.alist, "Orlando, Florida");
        // The city counts as its resorts in the alert's destination.
        assertEquals("2 resorts selected", text(R.id.textViewDestination));
        act("click:date");
        tapDay(R.id.calendar_view, 20); // the range from the preset day, then a new range
        tapDay(R.id.calendar_view, 20);
        // Days 20 and 40 from today make the new range.
        tapDay(R.id.calendar_view, 40);
        // Saving without a name shows a dialog first.
        act("click:btn_save_getaway_alert");
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please enter a name for this alert."));
        ShadowDialog.getLatestDialog().dismiss();
        act("click:alerts_name", "type:alert_save_et=Tablet Test week", "click:btn_save_getaway_alert");
        // row throws when no row on screen shows the name, so this line asserts that the saved
        // alert is listed.
        row(R.id.alert_list, "Tablet Test week");

        // Edit mode, in which a row click opens that alert for editing.
        act("click:iv_edit");
        clickRow(R.id.alert_list, "Tablet Test week");
        act("click:bedrooms", "click:studios", "click:btn_save_getaway_alert");
        // The update is checked through the list fragment's evar33 argument, not through the list
        // rows.
        assertEquals("Updated Bed only", find(FragmentAlertsList.class).getArguments().getString("evar33"));
        act("click:iv_edit");
        clickRow(R.id.alert_list, "Tablet Test week");
        // Opening the alert again shows the saved sizes.
        assertEquals("1, 2, 3, 4", text(R.id.textViewBedrooms));

        act("click:ibtn_alert_back", "click:iv_edit");
        clickRow(R.id.alert_list, "Tablet Test week");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button of the dialog that the row opened carries the alert into the getaways
        // search, with its destination shown as a count of resorts.
        settle();
        assertEquals("2 Resorts Selected", find(FragmentGetawaySearchConditions.class).getDestinationStr());
        // Clicked through this fragment's own view, so that its search button is the one pressed.
        find(FragmentGetawaySearchConditions.class).getView().findViewById(R.id.search).performClick();
        settle();
        assertNotNull("the alert's dates in the getaways section", find(FragmentGetawayDates.class));

        // The side menu leads back to the alerts, in edit mode.
        act("click:side_menu_al", "click:iv_edit");
        View alert = row(R.id.alert_list, "Tablet Test week");
        // Deleting takes two clicks on the row: the delete control, then the confirming view in
        // its detail.
        alert.findViewById(R.id.alert_del).performClick();
        alert.findViewById(R.id.alert_detail_dele).performClick();
        settle();
        // indexOf builds every adapter row, so -1 means the alert is gone from the whole list, not
        // just from the part on screen.
        assertEquals(-1, indexOf((AdapterView<?>) front.findViewById(R.id.alert_list), "Tablet Test week"));
    }

    @Test
    public void alertsFetchedAgainAfterATurnLeaveOutDeletedOnesEvenInTheBackground() throws Exception {
        // An alert is made on the server for the BASIC member before the app loads anything.
        ActivityAlertsListTest.createAlert(ActivityAlertsListTest.BASIC, "Test tablet only", "[\"ORL1\"]", "[1]", "A");
        // This account has several memberships, so a chooser dialog follows the login.
        act("click:btn_alerts_icon", "type:username=rlopez", "type:password=Coral55!", "click:sign_in_button");
        AdapterView<?> memberships = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picks the membership at position 1, and the alert made above then shows in its list.
        memberships.performItemClick(memberships.getChildAt(1), 1, 1);
        settle();
        row(R.id.alert_list, "Test tablet only");
        // deleted on the member's phone; turning the screen fetches the list again
        for (JsonElement alert : ActivityAlertsListTest.post("listAlerts", "{\"memberNumber\":\"" + ActivityAlertsListTest.BASIC + "\"}").getAsJsonArray("alerts")) {
            ActivityAlertsListTest.post("deleteAlert", "{\"memberNumber\":\"" + ActivityAlertsListTest.BASIC + "\",\"alertId\":\""
                    + alert.getAsJsonObject().get("id").getAsString() + "\"}");
        }
        // The activity's saved state, as the system keeps it across a turn.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(front, state);
        // A turn: a new activity of the same class and intent, built with the saved state.
        front = Robolectric.buildActivity(front.getClass(), front.getIntent()).setup(state).get();
        settle();
        // The list after the turn comes from a new fetch, so the deleted alert is gone.
        assertEquals(0, ((AdapterView<?>) front.findViewById(R.id.alert_list)).getCount());

        // turned again, and sent to the background before the list arrives
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(front, state);
        // Created and resumed without settling, so the list request is still pending when the
        // activity is paused.
        ActivityController<? extends Activity> turned = Robolectric.buildActivity(front.getClass(), front.getIntent())
                .create(state).start().postCreate(state).resume();
        front = turned.get();
        turned.pause();
        // State is saved between pause and stop, as happens when an activity goes to the
        // background.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(front, new Bundle());
        turned.stop();
        // The list's answer arrives while the activity is stopped.
        settle();
        turned.restart().resume();
        settle();
        // The late answer also leaves out the deleted alert.
        assertEquals(0, ((AdapterView<?>) front.findViewById(R.id.alert_list)).getCount());
    }

    @Test
    public void magazineMyAccountLogOutAndHome() throws Exception {
        act("click:btn_getaways", "type:username=mgarcia", "type:password=Sunshine22", "click:sign_in_button");
        // This login shows a membership list, and the first number is picked from it.
        clickRow(R.id.listView, "Member Number: 100200400");
        Activity tablet = front;
        act("click:side_menu_mz");
        clickRow(R.id.magazine_grid, "Summer issue 2024");
        assertEquals(ActivityInfoWebView.class, front.getClass());
        // The page gets its content through the content extra, of which only the file name is
        // checked.
        assertTrue(front.getIntent().getStringExtra("content").endsWith("magazine-summer.html"));

        front = tablet;
        act("click:side_menu_ma");
        clickRow(R.id.listView, "Member Number: 100200401");
        // The membership is app-wide state, read through the application object.
        BaseApplication app = (BaseApplication) tablet.getApplication();
        // Picking another number in My Account replaces the app's membership.
        assertEquals("100200401", app.getMembership().getMemberNumber());

        // Logging out returns to the dashboard and clears the login state.
        act("click:side_menu_logout");
        assertEquals(ActivityDashboard.class, front.getClass());
        assertFalse(app.isLoggedIn());
        front = tablet;
        act("click:side_menu_home");
        // Home finishes the tablet activity itself.
        assertTrue(tablet.isFinishing());
    }

    // ---- helpers: the user's steps on the screen in front

    private void act(String... steps) throws Exception {
        // Each step is settled before the next, so a step can act on the screen the previous one
        // opened.
        for (String step : steps) {
            AppHost.act(front, step);
            settle();
        }
    }

    private void settle() throws Exception {
        // Twelve rounds of 60 ms real sleep plus 60 ms of looper time, so at least 720 ms of each
        // per call. The counter goes back to zero whenever a new activity becomes front, so
        // waiting goes on for eleven more rounds after it.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // Robolectric removes the intent it returns from the queue, so each started activity
            // is handled once.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ActivityTutorialCircles.class.getName().equals(next.getComponent().getClassName())) {
                // the user closes the tutorial at once
                shadowOf(front).receiveResult(next, Activity.RESULT_CANCELED, null);
            } else if (next != null && next.getComponent() != null) {
                // Any other started activity is built and set up with its intent and becomes the
                // new front; the one it replaces is left as it was.
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                i = 0;
            }
        }
    }

    private String text(int id) {
        return ((TextView) front.findViewById(id)).getText().toString();
    }

    private void enter(int id) throws Exception {
        // Only a key-down event is sent, and the looper is then settled so that the work it starts
        // can finish.
        front.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Taps the first row of the list whose texts include the given one. */
    private void clickRow(int listId, String rowText) throws Exception {
        // The list is looked up through AppHost by the id's resource entry name.
        clickRow((AdapterView<?>) AppHost.find(front, front.getResources().getResourceEntryName(listId)), rowText);
    }

    private void clickRow(AdapterView<?> list, String rowText) throws Exception {
        // Fails the test when no row matches, rather than clicking nothing.
        int i = indexOf(list, rowText);
        if (i < 0) throw new AssertionError("no row " + rowText);
        // The clicked row is a fresh view from the adapter, so rows off the screen can be clicked
        // too.
        list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getAdapter().getItemId(i));
        settle();
    }

    private static int indexOf(AdapterView<?> list, String rowText) {
        // Each row is built from the adapter to read its texts, so rows not laid out yet are
        // searched as well, and the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (has(list.getAdapter().getView(i, null, (ViewGroup) list), rowText)) return i;
        }
        return -1;
    }

    private static boolean has(View view, String text) {
        // An exact match on the whole text is needed; a TextView ends the search along its branch.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The row of the list on screen that shows the text. */
    private View row(int listId, String rowText) {
        // Unlike indexOf, only the rows laid out now are searched, and the live row is returned so
        // its inner views can be clicked.
        ViewGroup list = (ViewGroup) front.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), rowText)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + rowText);
    }

    /** A finger's tap: the view is pressed while it clicks. */
    private void tap(View view) throws Exception {
        view.setPressed(true);
        view.performClick();
        // Cleared after the click, so the view is not left pressed.
        view.setPressed(false);
        settle();
    }

    /** Taps the day so many days from today on the times-square calendar. */
    private void tapDay(int calendarId, int days) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The cell is found by its date in the view tree rather than by its position.
        View cell = cell(front.findViewById(calendarId), day);
        assertNotNull("no cell for " + day.getTime(), cell);
        cell.performClick();
        settle();
    }

    private static View cell(View view, Calendar day) {
        // A cell with a tag is compared by year and day of year; a cell that does not match
        // returns null without its children being searched.
        if (view instanceof CalendarCellView && view.getTag() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) ReflectionHelpers.callInstanceMethod(view.getTag(), "getDate"));
            // isCurrentMonth rules out a cell for the same date that lies outside its own month's
            // days.
            return c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && ((CalendarCellView) view).isCurrentMonth() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the day so many days from today on the calendar, as a tap on it does. */
    private void pickDay(int calendarId, int days) throws Exception {
        CalendarView calendar = (CalendarView) front.findViewById(calendarId);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The listener is read from the CalendarView's delegate by reflection and called directly.
        // The month passed is zero-based, as Calendar gives it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        settle();
    }

    /** The fragment of that class anywhere in the screen in front. */
    private <T extends Fragment> T find(Class<T> type) {
        // A FragmentActivity must be in front; any other activity type fails the cast.
        return find(((FragmentActivity) front).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: each fragment's child manager is searched before the fragment's next
        // sibling.
        for (Fragment f : manager.getFragments()) {
            // Null entries in the list are skipped.
            if (f == null) continue;
            // Only a visible instance is returned; a hidden one of the type is passed over, but
            // its children are still searched.
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
