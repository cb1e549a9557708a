/*
 * Drives the unit screen's Book button against the stub server and provides static helpers that
 * other booking tests reuse. logIn stores a login answer and a membership in the app. openUnits
 * searches dates and inventory through the app's own service, then opens the unit screen with the
 * extras a row tap would give. tap, settle and next move the screen on and pick up the activity it
 * starts. free asks the server whether a unit is still held and shown reads the dialog in front,
 * so each test can check the hold, the renewal offer and the release together. Each test calls
 * logIn before openUnits.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsanor.android.BaseActivity;
import com.belsanor.android.R;
import com.belsanor.android.util.Constants;
import com.belsanor.host.AppHost;
import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerService;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryService;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryResponseTO;
import com.valvira.integration.rest.dto.getaway.Unit;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.valvira.integration.rest.dto.login.LoginResponseTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book on the unit screen: the hold, the renewal offer and checkout; its helpers serve the booking tests too. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnitAvailableHoldTest {

    /** The app's own service, as its screens call it. */
    static GetawayManagerService service() {
        // Calls through this static field reach the stub server and return its answers directly.
        return GetawayManagerServiceTask.GetawayTaskCallback.service;
    }

    /** Keeps the login answer as LoginDialogFragment does, with the membership chosen. */
    static BaseApplication logIn(String user, String password, int membership) {
        StubServer.startOnce();
        // A new app process: the shared hold timer has released nothing yet.
        Constants.holdUnitTimeoutCountDownTimer.setReleased(false);
        Constants.holdUnitTimeoutCountDownTimer.setAutoReleased(false);
        BaseApplication app = BaseApplication.getInstance();
        LoginRequestTO login = app.getDefaultLoginRequest();
        login.setUserName(user);
        login.setPassword(password);
        // The login goes straight to the service, with no screen involved.
        LoginResponseTO answer = service().login(login);
        app.logIn(answer);
        app.setPassword(password);
        app.isLoggedIn(true);
        // An index past the end of the answer's membership list throws here.
        app.setMembership(answer.getMemberships().get(membership));
        return app;
    }

    /** The resort's units on its first check-in from days ahead, opened as a tap on its inventory row opens them. */
    static ActivityController<ActivityUnitAvailable> openUnits(String resort, int days, String alertId) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        SearchDatesRequestTO dates = app.getDefaultSearchDatesRequest();
        // Searches one resort for unit sizes 1 and 2 over a 14-day window: with days 20, it runs
        // from today plus 20 to today plus 34.
        dates.getResortCodes().add(resort);
        dates.getUnitSizes().addAll(Arrays.asList(1, 2));
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, days);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 14);
        dates.setFromDate(from);
        dates.setToDate(to);
        SearchInventoryRequestTO search = app.getDefaultSearchInventoryRequest();
        // The first check-in date of the date search becomes the inventory search's date; an empty
        // answer throws an index exception.
        search.setCheckInDate(service().searchDates(dates).getCheckInDates().get(0));
        search.getResortCodes().add(resort);
        search.setUnitSizes(new ArrayList<Integer>(Arrays.asList(1, 2)));
        SearchInventoryResponseTO inventory = service().searchInventory(search);
        ResortDirectoryRequestTO details = new ResortDirectoryRequestTO();
        details.setResortCode(resort);
        Bundle b = new Bundle();
        // Only the first inventory and the first resort of the answer are handed on.
        b.putSerializable("inventory", inventory.getInventories().get(0));
        b.putSerializable("resortData", inventory.getResorts().get(0));
        b.putSerializable("checkInDate", inventory.getCheckInDate());
        b.putSerializable("checkOutDate", inventory.getCheckOutDate());
        // Resort details come from the directory service, for the same code.
        b.putSerializable("mResortDetails", new ResortDirectoryService().getResortByResortCode(details));
        b.putSerializable("searchRequest", search);
        // alertId may be null, as in the tests below.
        b.putString("alertId", alertId);
        Intent intent = new Intent(app, ActivityUnitAvailable.class).putExtras(b);
        ActivityController<ActivityUnitAvailable> units = Robolectric.buildActivity(ActivityUnitAvailable.class, intent).setup();
        // Waits for the screen's first request to finish before the controller is returned.
        settle(units.get());
        return units;
    }

    /** Lets the server answer and the main looper run (time passing) until the activity's request is done. */
    static void settle(Activity activity) throws InterruptedException {
        // Ends after three quiet rounds in a row, or after 500 rounds. For example, a task running
        // through rounds 0 to 4 gives quiet rounds 5, 6 and 7, and the loop stops after round 7. A
        // null mTask counts as quiet, as does one that is no longer running.
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The activity must be a BaseActivity; mTask is the request it runs now.
            BaseTask<?, ?, ?> task = ((BaseActivity) activity).mTask;
            quiet = task == null || !task.isRunning() ? quiet + 1 : 0;
        }
    }

    /** Lets the server answer and the main looper run until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms sleep and 50 ms of looper time; the final assertion fails the
        // test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A user's tap, a moment after the last one (the app ignores taps less than 500 ms apart). */
    static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510);
        // Both real time and looper time move on by 510 ms, just over the 500 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
        View view = activity.findViewById(id);
        // An id that is not on the activity is looked up in the latest dialog, which is how the
        // renewal dialog's buttons are tapped.
        if (view == null) {
            view = ShadowDialog.getLatestDialog().findViewById(id);
        }
        view.performClick();
        settle(activity);
    }

    /** The activity the given one started last, created as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the started activity is of another class, and throws when nothing was
        // started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        settle(started.get());
        return started;
    }

    /** The texts of the dialog in front ("" when none shows). */
    static String shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the last shown dialog backwards, so a dialog still showing behind a closed
        // one is found.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return textsOf(dialogs.get(i).getWindow().getDecorView());
            }
        }
        return "";
    }

    /** The texts of the activity's screen. */
    static String texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    static String textsOf(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collect(root, texts);
        // The texts are joined with newlines, so tests can match several lines in order.
        return String.join("\n", texts);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first unit's cache key on the unit screen. */
    static String firstUnit(Activity units) {
        // The Book button's tag carries the first unit.
        return ((Unit) units.findViewById(R.id.btnBook).getTag()).getCacheKey();
    }

    /** Whether the server lets another member hold the unit now (the hold is given back at once). */
    static boolean free(String cacheKey) {
        // The hold uses the app's default request, not the screen. Any result other than OK means
        // the unit is held by someone else.
        HoldUnitRequestTO hold = BaseApplication.getInstance().getDefaultHoldUnitRequest();
        hold.setCacheKey(cacheKey);
        HoldUnitResponseTO held = service().holdUnit(hold);
        if (held.getResult().getResultCode() != ResultCode.OK) {
            return false;
        }
        ReleaseUnitRequestTO release = BaseApplication.getInstance().getDefaultReleaseUnitRequest();
        release.setHold(held.getHold());
        // Released at once, so the check itself leaves the unit free.
        service().releaseUnit(release);
        return true;
    }

    /** Book on the first unit: the hold, checkout and the booking screen. */
    static ActivityController<ActivityBook> book(ActivityUnitAvailable units) throws InterruptedException {
        tap(units, R.id.btnBook);
        return next(units, ActivityBook.class);
    }

    @Test
    public void bookHoldsTheUnitAndOpensBookingWithTheCountdown() throws Exception {
        logIn("jsmith", "Getaway1!", 0);
        ActivityUnitAvailable units = openUnits("MIA1", 20, null).get();
        String unit = firstUnit(units);
        ActivityBook book = book(units).get();
        // The booking screen shows the countdown of the hold just taken.
        assertEquals("This unit is held for you for 18 more minutes.", text(book, R.id.cdt_op_text));
        // The server refuses a second hold on the unit.
        assertFalse(free(unit));
        assertTrue(texts(book).contains("Price summary"));
    }

    @Test
    public void anExpiringCoreProductMustBeRenewedBeforeBooking() throws Exception {
        logIn("mgarcia", "Sunshine22", 1);
        ActivityUnitAvailable units = openUnits("CUN1", 40, null).get();
        tap(units, R.id.btnBook);
        // For this membership, Book shows a renewal dialog instead of opening booking.
        assertTrue(shown().startsWith("Membership Renewal\nYour Basic membership must be renewed before you can book."));
        // There is no negative button, so the renewal cannot be declined.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).getVisibility());
        // The neutral button goes on to booking, which lists the renewal as a price line.
        tap(units, R.id.btnNeutral);
        ActivityBook book = next(units, ActivityBook.class).get();
        assertTrue(texts(book).contains("1-Year Basic Renewal\n$95.68"));
    }

    @Test
    public void theRenewalOfferKeepsItsTextsAndButtonsWhenTheScreenTurns() throws Exception {
        logIn("mgarcia", "Sunshine22", 1);
        ActivityController<ActivityUnitAvailable> units = openUnits("CUN1", 40, null);
        tap(units.get(), R.id.btnBook);
        String offer = shown();
        // recreate turns the screen, and the offer must then show the same texts and buttons.
        units.recreate();
        settle(units.get());
        assertEquals(offer, shown());
    }

    @Test
    public void decliningTheRenewalReleasesTheHold() throws Exception {
        logIn("kbrown", "Lagoon44", 0);
        ActivityUnitAvailable units = openUnits("PDC1", 40, null).get();
        String unit = firstUnit(units);
        tap(units, R.id.btnBook);
        // Here renewing is optional, with renew, continue and cancel choices, while the hold is
        // already taken.
        assertTrue(shown().contains("Would you also like to renew Gold?\nRenew with Gold\nContinue without Gold\nCancel"));
        assertFalse(free(unit));
        // Declining gives the hold back.
        tap(units, R.id.btnNegative);
        assertTrue(free(unit));
        // the unit screen opens itself again, with its own extras
        assertTrue(units.isFinishing());
        // The finishing unit screen starts a new one that carries the inventory extra.
        assertTrue(shadowOf(units).getNextStartedActivity().hasExtra("inventory"));
    }
}
