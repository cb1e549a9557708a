/*
 * End-to-end tests of the getaway search flow, starting logged in from the dashboard. Screens
 * keeps a stack of activity controllers and a matching stack of request codes: settle drains the
 * main looper, builds and pushes any activity the front one started, and pops finished ones,
 * handing their result back when they were started for a result. The tests drive the destination
 * picker, favourites, calendar, bedroom dialog and search through click and type steps, check
 * screen texts and the ActiveAndroid tables the app filled, and follow the no-availability dialog
 * through its 90-day windows to a draft alert.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.ActivityFavorite;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.host.AppHost;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGetawaySearchTest {

    /**
     * The app's screens as a device stacks them while a user works: a started activity comes to
     * the front (the one behind pauses), a finished one hands its result back; time passes.
     */
    static final class Screens {
        /**
         * The top of the deque is the front screen; the screens behind it have been paused and
         * stopped.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * One entry for each screen pushed over the first, -1 when it was started without a result
         * request; it is popped together with its screen.
         */
        private final Deque<Integer> requests = new ArrayDeque<>();
        /** Every intent the app started, in order (choosers and other apps too). */
        final List<Intent> started = new ArrayList<>();

        /** Logged in as jsmith (one membership): the getaway search in front. */
        static Screens loggedIn() throws Exception {
            StubServer.startOnce();
            Screens s = new Screens();
            s.stack.push(Robolectric.buildActivity(ActivityDashboard.class).setup());
            // Login goes through the getaways button's login dialog; each step settles before the
            // next one runs.
            return s.settle().act("click:btn_getaways", "type:username=jsmith", "type:password=Getaway1!", "click:sign_in_button");
        }

        Activity front() {
            return stack.peek().get();
        }

        /** The screen in front, destroyed and made again as after a rotation. */
        Screens recreate() throws Exception {
            // The front controller is destroyed and rebuilt in place, so the stack keeps its
            // shape.
            stack.peek().recreate();
            return settle();
        }

        Screens act(String... steps) throws Exception {
            for (String step : steps) {
                AppHost.act(front(), step);
                // Settling after every step lets a screen the step opened become the front for the
                // next step.
                settle();
            }
            return this;
        }

        Screens settle() throws Exception {
            // Up to 20 rounds, but the counter resets to 0 whenever a screen is pushed or popped,
            // so settling ends only after 20 rounds in which nothing changed; each round sleeps 50
            // ms of real time and moves the looper clock 100 ms.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ShadowActivity front = shadowOf(front());
                // Taking the next started intent consumes it, so each intent is recorded in
                // started exactly once.
                Intent next = front.getNextStartedActivity();
                int request = -1;
                if (next != null) {
                    started.add(next);
                    ShadowActivity.IntentForResult forResult = front.peekNextStartedActivityForResult();
                    // The for-result record is consumed only when it matches the intent just
                    // taken, so its request code stays paired with that screen; a plain start
                    // keeps -1.
                    if (forResult != null && forResult.intent.filterEquals(next)) {
                        request = front.getNextStartedActivityForResult().requestCode;
                    }
                }
                // Intents without a component, such as choosers or other apps, are only recorded;
                // no screen is built for them.
                if (next != null && next.getComponent() != null) {
                    // The screen behind is paused and stopped before the new one is set up.
                    stack.peek().pause().stop();
                    // The class is loaded by name from the intent, so any activity of the app can
                    // be built with the very intent it was started with.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.push(Robolectric.buildActivity(type, next).setup());
                    requests.push(request);
                    i = 0;
                } else if (front().isFinishing() && stack.size() > 1) {
                    // A finishing screen is popped only when another lies behind it, so the stack
                    // never empties and front() always has a screen.
                    Activity done = stack.pop().pause().stop().destroy().get();
                    // The revealed screen is restarted, gets the result if it asked for one, and
                    // only then is resumed, so the result arrives before resume.
                    stack.peek().restart();
                    if (requests.pop() >= 0) {
                        shadowOf(front()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                    i = 0;
                }
            }
            return this;
        }

        String texts() {
            List<String> texts = new ArrayList<>();
            // The texts list's toString joins entries with a comma and space inside brackets, the
            // form the contains checks in the tests rely on.
            AppHost.collect(front().getWindow().getDecorView(), texts);
            return texts.toString();
        }

        static Dialog dialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts; a dismissed latest dialog gives null.
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        static String dialogTexts() {
            List<String> texts = new ArrayList<>();
            // With no dialog showing this yields an empty bracketed list.
            if (dialog() != null) AppHost.collect(dialog().getWindow().getDecorView(), texts);
            return texts.toString();
        }

        /** Types into the destination picker's search box and presses Enter. */
        Screens lookup(String text) throws Exception {
            TextView search = front().findViewById(R.id.search);
            search.setText(text);
            // Only a key-down Enter event is dispatched.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            return settle();
        }

        /** Taps the row of a list that shows text. */
        Screens tapRow(int listId, String text) throws Exception {
            ListView list = front().findViewById(listId);
            // The row's adapter position is derived from its view, so the row must be among the
            // list's current children.
            shadowOf(list).performItemClick(list.getPositionForView(row(list, text)));
            return settle();
        }

        /** Taps (as a finger does: pressed, then clicked) the check box in the row that shows text. */
        Screens tick(int listId, int boxId, String text) throws Exception {
            CheckBox box = row(front().findViewById(listId), text).findViewById(boxId);
            // The pressed state is set only for the click and cleared after it.
            box.setPressed(true);
            box.performClick();
            box.setPressed(false);
            return settle();
        }

        static View row(ListView list, String text) {
            // Only rows currently laid out as children are searched; the first whose texts include
            // text is returned, and none found fails the test.
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                AppHost.collect(list.getChildAt(i), texts);
                if (texts.contains(text)) return list.getChildAt(i);
            }
            throw new AssertionError(text + " not in the list");
        }

        /** Picks a day on the open calendar, as its date listener hears a tap, and confirms. */
        Screens pickDate(Calendar day) throws Exception {
            ((CalendarViewActivity) front()).onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
            return act("click:get");
        }
    }

    static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        // Shifts today in the default time zone; a negative count gives a past day.
        day.add(Calendar.DATE, days);
        return day;
    }

    @Test
    public void pickerLooksUpDestinationsAndReturnsThePickedOneOrTickedResortsAndFavourites() throws Exception {
        Screens s = Screens.loggedIn().act("click:destination");
        // both caches were loaded into their tables
        assertEquals("Surfers Paradise Towers", ((TableAllResorts) new Select().from(TableAllResorts.class).where("resortCode = ?", "GCQ1").executeSingle()).resortName);
        assertEquals(1, ((TableAllDestinations) new Select().from(TableAllDestinations.class).where("destinationId = ?", "D400").executeSingle()).resortCount);

        s.lookup("Orl");
        // Looking up Orl lists the destination row with its resort count, followed by the Resorts
        // section rows.
        assertTrue(s.texts(), s.texts().contains("Orlando, Florida, (2 resorts), Resorts, Citrus Grove Villas, Kissimmee, ORL2, Lakeview Palms Resort"));
        s.tick(R.id.list, R.id.arrow_image, "ORL2");
        // Ticking one resort updates the selection counter, which counts against a cap of 100.
        assertTrue(s.texts(), s.texts().contains("1 of 100 Resorts Selected"));
        s.tapRow(R.id.list, "Orlando, Florida");
        assertTrue(s.front() instanceof ActivityGetawaySearch);
        // Tapping the destination row returns to the search screen, which shows that destination's
        // name.
        assertEquals("Orlando, Florida", ((TextView) s.front().findViewById(R.id.textViewDestination)).getText().toString());
        // the search asked for the picked destination's resort codes and cached them
        TableAllDestinations orlando = new Select().from(TableAllDestinations.class).where("destinationId = ?", "D100").executeSingle();
        // The codes are stored comma separated on the destination's row.
        assertEquals(Arrays.asList("ORL1", "ORL2"), Arrays.asList(orlando.resortCodes.split(",")));

        // a resort made a favourite on its details page is picked from the favourites
        s.act("click:destination").lookup("Lake").tapRow(R.id.list, "Lakeview Palms Resort");
        assertTrue(s.front() instanceof ActivityDetails);
        // Marks the resort a favourite, backs out of its details, and the next button then opens
        // the favourites list.
        s.act("click:ivFavorite", "click:ibtn_prev", "click:ibtn_next");
        assertTrue(s.front() instanceof ActivityFavorite);
        // Ticking the favourite and confirming returns to the picker with one resort ticked;
        // confirming there hands the resort's name to the search.
        s.tick(R.id.list, R.id.chk_select_resort, "Lakeview Palms Resort").act("click:btn_select_done");
        assertTrue(s.texts(), s.texts().contains("1 of 100 Resorts Selected"));
        s.act("click:btn_select_done");
        assertEquals("Lakeview Palms Resort", ((TextView) s.front().findViewById(R.id.textViewDestination)).getText().toString());
    }

    @Test
    public void pickerReopensOnTickedResortsWithTheResortHeaderFirst() throws Exception {
        Screens s = Screens.loggedIn().act("click:destination").lookup("resort");
        s.tick(R.id.list, R.id.arrow_image, "Playa Turquesa Resort").tick(R.id.list, R.id.arrow_image, "Mammoth Ridge Resort");
        s.act("click:btn_select_done");
        // With more than one resort ticked, the search shows a count instead of a name.
        assertEquals("2 Resorts Selected", ((TextView) s.front().findViewById(R.id.textViewDestination)).getText().toString());
        // the picker opens on the ticked resorts, so its first row lies in the Resorts section
        s.act("click:destination");
        assertTrue(s.front() instanceof ActivityGetawayDestination);
        assertTrue(s.texts(), s.texts().contains("2 of 100 Resorts Selected"));
        // The clickable header is shown, which the test takes as the first visible row lying in
        // the Resorts section.
        assertTrue(s.front().findViewById(R.id.layoutClickableHeader).isShown());
    }

    @Test
    public void checkInDateRefusesPastAndFarDatesAndBedroomsListTheChosenSizes() throws Exception {
        Screens s = Screens.loggedIn().act("click:date");
        // Two days ago is refused with a dialog; after it is dismissed the calendar is still in
        // front.
        s.pickDate(inDays(-2));
        assertTrue(Screens.dialogTexts(), Screens.dialogTexts().contains("Please choose a date from today on."));
        Screens.dialog().dismiss();
        s.settle();
        s.pickDate(inDays(400));
        // 400 days ahead is refused, and the message names the last allowed day, 365 days from
        // today, as yyyy-MM-dd.
        assertTrue(Screens.dialogTexts(), Screens.dialogTexts().contains("Please choose a date on or before " + String.format("%tF", inDays(365))));
        Screens.dialog().dismiss();
        s.settle();
        assertTrue(s.front() instanceof CalendarViewActivity);
        s.pickDate(inDays(20));
        // Shown as full weekday, full month, unpadded day and year.
        assertEquals(String.format("%1$tA, %1$tB %1$te, %1$tY", inDays(20)), ((TextView) s.front().findViewById(R.id.textViewDate)).getText().toString());

        // studio and two bedrooms: studio leads the list
        s.act("click:bedrooms", "click:oneBedroom", "click:threeBedroom", "click:fourBedroom", "click:twoBedroom", "click:studios");
        // These five clicks leave no size chosen, so done stays disabled.
        assertFalse("done needs one size", Screens.dialog().findViewById(R.id.dialog_unit_sizes_btn_done).isEnabled());
        s.act("click:twoBedroom", "click:studios", "click:dialog_unit_sizes_btn_done");
        // Clicking two and studio then chooses just those, listed with studio first.
        assertEquals("Studio, 2", ((TextView) s.front().findViewById(R.id.textViewBedrooms)).getText().toString());
    }

    @Test
    public void searchNeedsEveryCriterionAndWithoutAvailabilityOffersNext90DaysThenAnAlert() throws Exception {
        // A search with no criterion filled in is refused.
        Screens s = Screens.loggedIn().act("click:btn_search");
        assertTrue(Screens.dialogTexts(), Screens.dialogTexts().contains("Please complete all the search fields."));
        Screens.dialog().dismiss();
        s.settle();

        // no resort of Maui or its area has four bedrooms
        s.act("click:destination").lookup("Maui").tapRow(R.id.list, "Maui, Hawaii").act("click:date").pickDate(inDays(20));
        // These four clicks leave only four bedrooms chosen, which the draft alert below carries
        // as unit size 4.
        s.act("click:bedrooms", "click:studios", "click:oneBedroom", "click:twoBedroom", "click:threeBedroom", "click:dialog_unit_sizes_btn_done");
        s.act("click:btn_search");
        assertTrue(Screens.dialogTexts(), Screens.dialogTexts().contains("No getaways were found within 90 days of your date."));
        // the first window starts today: nothing earlier to offer
        assertFalse(Screens.dialog().findViewById(R.id.previous_search).isEnabled());
        int windows = 0;
        // Each click on next searches the following 90-day window, until next is no longer shown.
        while (Screens.dialog().findViewById(R.id.next_search).isShown()) {
            assertTrue(Screens.dialog().findViewById(R.id.next_search).isEnabled());
            Screens.dialog().findViewById(R.id.next_search).performClick();
            s.settle();
            windows++;
        }
        // a year in 90-day windows from a window that reaches 65 days ahead
        assertEquals(4, windows);
        assertTrue(Screens.dialogTexts(), Screens.dialogTexts().contains("Create an alert"));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.settle();
        // the alerts list opens with the draft alert (it hands the same intent on to its editor)
        Intent alert = null;
        // started also holds intents without a component; the last one with this purpose is kept.
        for (Intent intent : s.started) {
            if ("create_alert_for_getaway_search".equals(intent.getStringExtra("purpose"))) alert = intent;
        }
        AlertDetailResponseTO draft = (AlertDetailResponseTO) alert.getSerializableExtra("alertDetailResponse");
        assertEquals(Collections.singletonList("MAU1"), draft.getResortCodes());
        assertEquals(Collections.singletonList(4), draft.getUnitSizes());
        // Compared as yyyy-MM-dd, so the time of day does not matter.
        assertEquals(String.format("%tF", inDays(20)), String.format("%tF", draft.getEarliestCheckInDate()));
    }
}
