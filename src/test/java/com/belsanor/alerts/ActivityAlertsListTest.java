/*
 * Drives the alerts screens end to end under Robolectric. Most tests open the dashboard, sign in
 * and pick a membership through openAlerts. They then walk the list, wizard, save, edit and search
 * screens with AppHost.act and AppHost.settle, always continuing with the activity that settle
 * returns. After the UI work, the tests read StubServer's state back over HTTP through post and
 * serverAlert, comparing resort codes, unit sizes and yyyy-MM-dd dates built by day(). Dates
 * chosen on screen come from date(n), which names the same calendar day as day(n). deleteOwnAlerts
 * runs after each test and removes every alert whose name starts with "Test ", which is why every
 * alert a test saves uses that prefix.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belsanor.android.R;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.ActivityGetawayDates;
import com.belsanor.host.AppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.timessquare.CalendarPickerView;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The getaway alerts on a phone, from the dashboard's alerts button against the stand-in
 * server. Member rlopez is these tests' own: membership 100200700 starts with the seed's alerts
 * "Orlando spring" (getaways found), "Miami penthouse" (none found) and "Maui winter" (inactive);
 * 100200701 starts with none. Alerts a test makes carry its own name and are deleted at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAlertsListTest {

    /**
     * The tests pair GOLD with openAlerts(0) and BASIC with openAlerts(1), so the membership
     * dialog must keep them in those positions.
     */
    public static final String GOLD = "100200700", BASIC = "100200701";

    @Test
    public void listShowsNamesDatesAndGreysInactiveAlerts() throws Exception {
        Activity list = openAlerts(0);
        View active = row(list, "Orlando spring"), inactive = row(list, "Maui winter");
        // Before any click, tv_next carries the edit label; other tests click it to enter edit
        // mode.
        assertEquals(list.getString(R.string.alert_edit), text(list, R.id.tv_next));
        // The date range must read as two digits, two digits and four digits separated by slashes,
        // twice, joined by " to ".
        assertTrue(((TextView) active.findViewById(R.id.alert_date)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} to \\d\\d/\\d\\d/\\d{4}"));
        assertEquals(View.VISIBLE, active.findViewById(R.id.iv_alert_search).getVisibility());
        // Inactive rows swap the search icon for a grey one, so both visibility checks are needed.
        assertEquals(View.GONE, inactive.findViewById(R.id.iv_alert_search).getVisibility());
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.alert_search_gray).getVisibility());
        assertEquals(list.getResources().getColor(R.color.com_alerts_grey_inactive_font),
                ((TextView) inactive.findViewById(R.id.alert_name)).getCurrentTextColor());
        // The adapter disables the inactive row, so a tap on it does nothing.
        assertFalse(((ListView) list.findViewById(R.id.alert_list)).getAdapter().isEnabled(position(list, "Maui winter")));
    }

    @Test
    public void membershipWithoutAlertsShowsTheTutorial() throws Exception {
        // The second membership has no alerts, so the list is empty, the tutorial view shows and
        // the edit button is hidden.
        Activity list = openAlerts(1);
        assertEquals(0, ((ListView) list.findViewById(R.id.alert_list)).getCount());
        assertTrue(list.findViewById(R.id.view_notify).isShown());
        assertFalse(list.findViewById(R.id.tv_next).isShown());
    }

    @Test
    public void tappingAnAlertWithGetawaysOpensItsDates() throws Exception {
        Activity list = openAlerts(0);
        tap(list, "Orlando spring");
        assertEquals(list.getString(R.string.alert_getaway_result), dialogText(R.id.textView1));
        // The neutral button of the result dialog starts the dates screen; press returns whatever
        // activity is then in front.
        Activity dates = press(list, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dates instanceof ActivityGetawayDates);
        // The dates screen is flagged as reached from alerts and receives the alert's unit sizes,
        // [1, 2] for this seed alert, inside the serialized request.
        assertTrue(dates.getIntent().getBooleanExtra("fromAlerts", false));
        assertEquals(Arrays.asList(1, 2), ((SearchDatesRequestTO)
                dates.getIntent().getSerializableExtra("SearchDatesRequestTO")).getUnitSizes());
    }

    @Test
    public void alertWithoutGetawaysOffersANewSearch() throws Exception {
        Activity list = openAlerts(0);
        tap(list, "Miami penthouse");
        assertEquals(list.getString(R.string.alert_no_result), dialogText(R.id.textView1));
        // The positive button of the no-result dialog opens a fresh getaway search.
        Activity search = press(list, DialogInterface.BUTTON_POSITIVE);
        assertTrue(search instanceof ActivityAlertsGetawaySearch);
    }

    @Test
    public void wizardCreatesAnAlertAndTheListBelowShowsItsSaveDialog() throws Exception {
        Activity list = openAlerts(0);
        // From the list, btn_destination_next starts the creation wizard at its destination step.
        Activity front = step(list, "click:btn_destination_next");
        // Looking up "Orl" and taking the first match selects that destination's resorts, which
        // the button then counts as 2 of 100.
        front = lookUp(front, R.id.search_edittext, "Orl");
        ListView places = front.findViewById(R.id.alist);
        places.performItemClick(places.getChildAt(0), 0, 0);
        front = AppHost.settle(front);
        assertEquals("2 of 100 Resorts Selected", text(front, R.id.btn_alerts_select));
        // one resort unticked on the selected resorts' screen leaves the selection
        Activity selected = step(front, "click:btn_alerts_select");
        ListView rows = selected.findViewById(R.id.list);
        // Keeps the code about to be unticked, because the expected server codes are ORL1 and ORL2
        // minus this one.
        String dropped = ((Resort) rows.getItemAtPosition(1)).getCode();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        step(selected, "click:destination_next");
        // Robolectric does not pass results between activities on its own, so the selection
        // screen's result is handed to the wizard by hand.
        shadowOf(front).receiveResult(selected.getIntent(), shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
        front = AppHost.settle(front);
        assertEquals("1 of 100 Resorts Selected", text(front, R.id.btn_alerts_select));
        front = step(front, "click:btn_destination_next");
        // Days are picked relative to today through date(), so the test does not depend on the
        // current month.
        CalendarPickerView calendar = front.findViewById(R.id.calendar_view);
        // The first tap ends a range at the default day; the next two make a new one.
        for (int day : new int[]{50, 20, 50}) {
            calendar.selectDate(date(day));
        }
        // Studios toggles size 0, as the edit test shows when it adds 0. The wizard default
        // therefore held sizes 0 to 4, and this click leaves 1 to 4.
        front = step(step(front, "click:alerts_travel_date_next"), "click:studios");
        // The Test prefix makes deleteOwnAlerts remove this alert afterwards.
        front = step(step(front, "click:alerts_bedrooms_next"), "type:alert_save_et=Test wizard");
        // Saving finishes asynchronously, so act is used without settle and the loop below polls
        // for the next screen.
        AppHost.act(front, "click:alert_save_btn");
        Intent back = null;
        // Polls up to 100 times with 100 ms sleeps, about ten seconds, idling the main looper each
        // round. If no activity starts, back stays null and the next assertion fails with a
        // NullPointerException.
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(front).getNextStartedActivity();
        }
        // CLEAR_TOP|SINGLE_TOP brings back the list that started the wizard.
        assertEquals(ActivityAlertsList.class.getName(), back.getComponent().getClassName());
        // Robolectric does not route the relaunch itself, so the intent is fed to the original
        // list through onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(list, back);
        AppHost.settle(list);
        // The new intent makes the list show the creation dialog and reload its rows, so the new
        // alert appears.
        assertEquals(list.getString(R.string.alert_create_result_description), dialogText(R.id.textView2));
        assertTrue(row(list, "Test wizard") != null);
        // Checks the server's stored copy, not only the screen.
        JsonObject saved = serverAlert(GOLD, "Test wizard");
        Set<String> kept = set("ORL1", "ORL2");
        kept.remove(dropped);
        assertEquals(kept, set(saved.getAsJsonArray("resortCodes")));
        assertEquals("[1,2,3,4]", saved.get("unitSizes").toString());
        // Only the last two taps form the range, so the server keeps day 20 as the earliest
        // check-in and day 50 as the latest.
        assertEquals(day(20), saved.get("earliestCheckInDate").getAsString());
        assertEquals(day(50), saved.get("latestCheckInDate").getAsString());
    }

    @Test
    public void createStopsAtThirtyAlertsOrFifteenActiveOnes() throws Exception {
        // openAlerts is not used here, so the server is started directly.
        StubServer.startOnce();
        // Thirty alerts with ten active hits only the total limit; twenty with fifteen active hits
        // only the active limit. Each message is therefore checked on its own.
        assertTrue(limitMessage(30, 10).contains(string(R.string.alert_create_limit_description)));
        assertTrue(limitMessage(20, 15).contains(string(R.string.alert_create_limit_active_description)));
    }

    @Test
    public void duplicateNameWithNoAlertsListedStillReachesTheList() throws Exception {
        // Opens the empty second membership, so the list holds no names to compare against.
        openAlerts(1);
        // Another device saves the same name after this list came up empty.
        createAlert(BASIC, "Test twin", "[\"ORL1\"]", "[1]", "A");
        // The intent the wizard would give the save screen: one resort, one unit size, and both
        // range ends as Dates.
        Intent wizard = new Intent().putExtra("resorts", new ArrayList<>(Arrays.asList("ORL1")))
                .putExtra("unitSizes", new ArrayList<>(Arrays.asList(1))).putExtra("dates", new ArrayList<>(Arrays.asList(date(20), date(50))));
        Activity save = Robolectric.buildActivity(ActivityAlertsSave.class, wizard).setup().get();
        Activity front = step(step(save, "type:alert_save_et=Test twin"), "click:alert_save_btn");
        // With no alertsList extra, the save screen has no local names to check, and it still
        // moves on to the list, which shows the alert.
        assertTrue(front instanceof ActivityAlertsList);
        assertTrue(row(front, "Test twin") != null);
    }

    @Test
    public void nameOfAListedAlertKeepsTheSaveScreenWithItsError() throws Exception {
        ListView listed = openAlerts(0).findViewById(R.id.alert_list);
        ArrayList<RentalAlert> alerts = new ArrayList<>();
        // Copies the listed RentalAlerts into the extra that the save screen checks new names
        // against.
        for (int i = 0; i < listed.getCount(); i++) alerts.add((RentalAlert) listed.getItemAtPosition(i));
        Intent wizard = new Intent().putExtra("resorts", new ArrayList<>(Arrays.asList("ORL1"))).putExtra("alertsList", alerts)
                .putExtra("unitSizes", new ArrayList<>(Arrays.asList(1))).putExtra("dates", new ArrayList<>(Arrays.asList(date(20), date(50))));
        Activity save = Robolectric.buildActivity(ActivityAlertsSave.class, wizard).setup().get();
        // An identity check: the save screen stays in front instead of opening the list.
        assertTrue(step(step(save, "type:alert_save_et=Orlando spring"), "click:alert_save_btn") == save);
        assertFalse(save.isFinishing());
        // The uniqueness error appears in the dialog's standard message view, and the typed name
        // is kept for correction.
        assertEquals(string(R.string.alert_name_unique), dialogText(android.R.id.message));
        assertEquals("Orlando spring", text(save, R.id.alert_save_et));
    }

    @Test
    public void createFromAFailedGetawaySearchGoesThroughTheEditScreen() throws Exception {
        Activity list = openAlerts(0);
        // A draft like one a failed getaway search would pass: one resort, size 2, and a
        // single-day range on day 30.
        AlertDetailResponseTO draft = new AlertDetailResponseTO();
        Calendar day = Calendar.getInstance();
        day.setTime(date(30));
        draft.setResortCodes(new ArrayList<>(Arrays.asList("MIA1")));
        draft.setUnitSizes(new ArrayList<>(Arrays.asList(2)));
        draft.setEarliestCheckInDate(day);
        draft.setLatestCheckInDate(day);
        draft.setStatus("ACTIVE");
        draft.setId(-1L);
        // The purpose extra makes the list open the edit screen for the draft on start.
        Intent intent = new Intent(list, ActivityAlertsList.class).putExtra("purpose", "create_alert_for_getaway_search")
                .putExtra("alertDetailResponse", draft);
        ActivityAlertsList host = Robolectric.buildActivity(ActivityAlertsList.class, intent).setup().get();
        // Advances the looper clock 200 ms so that delayed posts run before settle reports the
        // front activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity edit = AppHost.settle(host);
        assertTrue(edit instanceof ActivityAlertsEdit);
        edit = step(edit, "type:alert_name_et=Test from search");
        step(edit, "click:tv_next");
        // The edit screen's result is handed back to the list by hand.
        shadowOf(host).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHost.settle(host);
        assertTrue(row(host, "Test from search") != null);
        // Both range ends were day 30, so the latest check-in equals day(30).
        assertEquals(day(30), serverAlert(GOLD, "Test from search").get("latestCheckInDate").getAsString());
    }

    @Test
    public void editChangesNameStatusDatesBedroomsAndResorts() throws Exception {
        // Seeds the server with known values: resorts ORL1 and MIA1, sizes 1 and 2, status A.
        createAlert(GOLD, "Test edit", "[\"ORL1\",\"MIA1\"]", "[1,2]", "A");
        // Clicking tv_next switches the list into edit mode, where tapping a row opens the edit
        // screen.
        Activity list = step(openAlerts(0), "click:tv_next");
        Activity edit = tap(list, "Test edit");
        assertTrue(edit instanceof ActivityAlertsEdit);
        // toggle_active flips the seeded status, which is checked as INACTIVE below.
        edit = step(step(edit, "type:alert_name_et=Test edited"), "click:toggle_active");
        edit = step(edit, "click:travel_click");
        // The travel calendar lives in a dialog, so it is found through the latest dialog and not
        // the activity.
        CalendarPickerView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        calendar.selectDate(date(30));
        calendar.selectDate(date(60));
        edit = press(edit, DialogInterface.BUTTON_NEUTRAL);
        // threeBedroom adds 3 and studios adds 0 to the seeded [1,2], giving [0,1,2,3].
        edit = step(step(step(edit, "click:bedrooms_click"), "click:threeBedroom"), "click:studios");
        edit = press(edit, DialogInterface.BUTTON_POSITIVE);
        ListView resorts = edit.findViewById(R.id.alerts_list);
        // Unticks MIA1 by its label; only rows already laid out as children are searched, so MIA1
        // must be among them.
        for (int i = 0; i < resorts.getChildCount(); i++) {
            if (((TextView) resorts.getChildAt(i).findViewById(R.id.tvIcon)).getText().toString().equals("MIA1")) {
                resorts.performItemClick(resorts.getChildAt(i), i, i);
            }
        }
        // Adds a resort through the destination picker; the first match for "Maui" supplies MAU1,
        // which is expected on the server.
        Activity picker = step(edit, "click:browse_headerbar_addbutton");
        picker = lookUp(picker, R.id.search_edittext, "Maui");
        ListView places = picker.findViewById(R.id.alist);
        places.performItemClick(places.getChildAt(0), 0, 0);
        step(AppHost.settle(picker), "click:btn_destination_next");
        // Results go back by hand: from the picker to the edit screen here, then from the edit
        // screen to the list.
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        step(AppHost.settle(edit), "click:tv_next");
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // A second tv_next click toggles back out of edit mode before the row's colour is read.
        list = step(AppHost.settle(list), "click:tv_next");
        assertEquals(list.getResources().getColor(R.color.com_alerts_grey_inactive_font),
                ((TextView) row(list, "Test edited").findViewById(R.id.alert_name)).getCurrentTextColor());
        JsonObject saved = serverAlert(GOLD, "Test edited");
        assertEquals("INACTIVE", saved.get("status").getAsString());
        assertEquals(set("ORL1", "MAU1"), set(saved.getAsJsonArray("resortCodes")));
        assertEquals("[0,1,2,3]", saved.get("unitSizes").toString());
        assertEquals(day(30) + " " + day(60), saved.get("earliestCheckInDate").getAsString() + " " + saved.get("latestCheckInDate").getAsString());
    }

    @Test
    public void deleteInEditModeRemovesTheRow() throws Exception {
        createAlert(GOLD, "Test delete", "[\"ORL1\"]", "[1]", "A");
        Activity list = step(openAlerts(0), "click:tv_next");
        View row = row(list, "Test delete");
        // Deleting takes two clicks: the row's delete control, then the confirm control that sends
        // the deletion.
        row.findViewById(R.id.alert_del).performClick();
        row.findViewById(R.id.alert_detail_dele).performClick();
        list = AppHost.settle(list);
        // The row, the toast and the server must all show the alert as gone.
        assertNull(row(list, "Test delete"));
        assertEquals("Success!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(serverAlert(GOLD, "Test delete"));
    }

    @Test
    public void newSearchFromAlertsOpensTheDatesFound() throws Exception {
        Activity list = openAlerts(0);
        // The purpose extra starts the search screen in its from-alerts mode.
        Intent intent = new Intent(list, ActivityAlertsGetawaySearch.class).putExtra("purpose", "start_new_getaway_search_from_alerts");
        Activity search = AppHost.settle(Robolectric.buildActivity(ActivityAlertsGetawaySearch.class, intent).setup().get());
        Activity picker = step(search, "click:destination");
        // This picker uses the search and list ids, not the wizard's search_edittext and alist.
        picker = lookUp(picker, R.id.search, "Orl");
        ListView places = picker.findViewById(R.id.list);
        places.performItemClick(places.getChildAt(0), 0, 0);
        shadowOf(search).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Activity calendar = step(AppHost.settle(search), "click:date");
        // Accepts the calendar screen's default range.
        step(calendar, "click:get");
        shadowOf(search).receiveResult(calendar.getIntent(), shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        search = step(step(AppHost.settle(search), "click:bedrooms"), "click:studios");
        search = step(search, "click:dialog_unit_sizes_btn_done");
        assertEquals("Orlando", text(search, R.id.textViewDestination));
        // Unticking studios from the default leaves sizes 1 to 4, which are shown as text.
        assertEquals("1, 2, 3, 4", text(search, R.id.textViewBedrooms));
        Activity dates = step(search, "click:btn_search");
        assertTrue(dates instanceof ActivityGetawayDates);
        // The dates screen receives the search window as long extras, with the maximum later than
        // the minimum.
        assertTrue(dates.getIntent().getLongExtra("maxSearchDate", 0) > dates.getIntent().getLongExtra("minSearchDate", 0));
    }

    // ---- helpers

    /** Dashboard, alerts button, sign in as rlopez and pick the membership at that place. */
    static Activity openAlerts(int membership) throws Exception {
        // Makes sure the StubServer is running before the dashboard sends its first request.
        StubServer.startOnce();
        Activity front = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        // Each step is followed by settle, because sign-in can bring another activity to the
        // front.
        for (String step : new String[]{"click:btn_alerts_icon", "type:username=rlopez", "type:password=Coral55!", "click:sign_in_button"}) {
            AppHost.act(front, step);
            front = AppHost.settle(front);
        }
        // After sign-in, a dialog lists the memberships. The index serves as both child index and
        // adapter position, so that row must be laid out.
        ListView memberships = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        memberships.performItemClick(memberships.getChildAt(membership), membership, membership);
        return AppHost.settle(front);
    }

    /** Types a name to look up and presses Enter, as the destination screens want. */
    static Activity lookUp(Activity front, int id, String name) throws Exception {
        EditText search = front.findViewById(id);
        search.setText(name);
        // Only a key-down for Enter is dispatched, with no key-up.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return AppHost.settle(front);
    }

    /**
     * act performs one scripted step, "click:id" or "type:id=text", and settle returns the
     * activity in front afterwards. Callers must carry on with that returned activity.
     */
    static Activity step(Activity front, String step) throws Exception {
        AppHost.act(front, step);
        return AppHost.settle(front);
    }

    static int position(Activity list, String name) {
        ListView listView = list.findViewById(R.id.alert_list);
        // Scans the adapter linearly for the first exact name match and returns -1 when there is
        // none.
        for (int i = 0; i < listView.getCount(); i++) {
            if (((RentalAlert) listView.getItemAtPosition(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of that alert as the list binds it (null: not listed), on screen or not. */
    static View row(Activity list, String name) {
        ListView listView = list.findViewById(R.id.alert_list);
        int i = position(list, name);
        // A null convertView makes the adapter build a fresh, detached row on each call.
        return i < 0 ? null : listView.getAdapter().getView(i, null, listView);
    }

    static Activity tap(Activity list, String name) throws Exception {
        // The name must be listed; otherwise the position is -1 and the view is null.
        int position = position(list, name);
        ((ListView) list.findViewById(R.id.alert_list)).performItemClick(row(list, name), position, position);
        return AppHost.settle(list);
    }

    static String text(Activity front, int id) {
        return ((TextView) front.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is already dismissed, so a stale dialog is never
        // read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Activity press(Activity front, int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return AppHost.settle(front);
    }

    static Date date(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // Midnight today plus the offset; for example, date(20) is 00:00:00.000 twenty days ahead,
        // a whole day as the calendar picks it.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return c.getTime();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The texts of the dialog that Create New Alert shows over a list of that many alerts. */
    static String limitMessage(int total, int active) throws Exception {
        ArrayList<RentalAlert> alerts = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            RentalAlert a = new RentalAlert();
            a.setId((long) i + 1);
            a.setName("Alert " + i);
            a.setEarliestCheckInDate(Calendar.getInstance());
            a.setLatestCheckInDate(Calendar.getInstance());
            // The first active alerts are ACTIVE; with total 20 and active 15, ids 1 to 15 are
            // active and ids 16 to 20 are inactive.
            a.setStatus(i < active ? "ACTIVE" : "INACTIVE");
            alerts.add(a);
        }
        Intent intent = new Intent().putExtra("alertsList", alerts);
        // The list takes its alerts from the alertsList extra rather than from sign-in.
        Activity list = AppHost.settle(Robolectric.buildActivity(ActivityAlertsList.class, intent).setup().get());
        // When a limit is hit, Create New Alert must keep the list in front and show a dialog
        // instead.
        assertTrue(step(list, "click:btn_destination_next") == list);
        List<String> texts = new ArrayList<>();
        // Gathers every text in the dialog's view tree, so the check does not depend on which view
        // holds the message.
        AppHost.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** A POST to the stand-in server, as the app makes them. */
    public static JsonObject post(String path, String json) throws Exception {
        // Connects over loopback on StubServer.PORT, under the /gw/alert/ path.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/gw/alert/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body; the body must be a JSON object
            // or parsing throws.
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The server's alerts of a membership, by name (null: none of that name). */
    static JsonObject serverAlert(String member, String name) throws Exception {
        // Lists the member's alerts, then fetches the first alert whose name matches by its id
        // through getAlertById and returns that reply.
        for (JsonElement a : post("listAlerts", "{\"memberNumber\":\"" + member + "\"}").getAsJsonArray("alerts")) {
            if (a.getAsJsonObject().get("name").getAsString().equals(name)) {
                return post("getAlertById", "{\"memberNumber\":\"" + member + "\",\"alertId\":\"" + a.getAsJsonObject().get("id").getAsString() + "\"}");
            }
        }
        return null;
    }

    /** Deletes the alerts the tests made ("Test ..."), so the seed's alerts stay as they are. */
    @After
    public void deleteOwnAlerts() throws Exception {
        for (String member : new String[]{GOLD, BASIC}) {
            for (JsonElement a : post("listAlerts", "{\"memberNumber\":\"" + member + "\"}").getAsJsonArray("alerts")) {
                // Names without the Test prefix are left alone, so the seeded alerts survive
                // between tests.
                if (a.getAsJsonObject().get("name").getAsString().startsWith("Test ")) {
                    post("deleteAlert", "{\"memberNumber\":\"" + member + "\",\"alertId\":\"" + a.getAsJsonObject().get("id").getAsString() + "\"}");
                }
            }
        }
    }

    /**
     * Flattens plain strings and JsonArrays of strings into one set, so order and duplicates are
     * ignored when codes are compared.
     */
    static Set<String> set(Object... codes) {
        Set<String> set = new HashSet<>();
        for (Object c : codes) {
            if (c instanceof JsonArray) {
                for (JsonElement e : (JsonArray) c) set.add(e.getAsString());
            } else set.add((String) c);
        }
        return set;
    }

    static String day(int daysFromToday) {
        // Unlike date(), this keeps the current time, but only the day is formatted, so day(n)
        // names the same day as date(n).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public static void createAlert(String member, String name, String codes, String sizes, String status) throws Exception {
        // Builds the JSON by concatenation. codes and sizes must already be JSON arrays, the name
        // must contain no quotes, and the range is always day 20 to day 50.
        post("create", "{\"memberNumber\":\"" + member + "\",\"alert\":{\"name\":\"" + name + "\",\"resortCodes\":" + codes
                + ",\"unitSizes\":" + sizes + ",\"earliestCheckInDate\":\"" + day(20) + "\",\"latestCheckInDate\":\"" + day(50)
                + "\",\"status\":\"" + status + "\"}}");
    }
}
