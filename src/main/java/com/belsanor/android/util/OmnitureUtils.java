/*
 * Builds the analytics variable map for a page view and sends it through
 * TrackingHelper.trackCustomEvents. Both send methods need a page name under EVAR44 and then add a
 * language code, a half-hour time stamp in New York time and, for a logged-in member, the member
 * properties. The de-duplicating sender stores the string form of the last map it handled and the
 * simple name of that activity in static fields. It skips the send when the same map repeats, or
 * when the same activity shows a page from the skip list again. Two helpers count calendar days
 * between dates.
 */
package com.belsanor.android.util;

import android.app.Activity;

import com.adobe.adms.TrackingHelper;
import com.belsanor.getaways.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class OmnitureUtils {
    public static final String EVAR44 = "eVar44";

    public static final String EVAR41 = "eVar41";

    public static final String EVAR28 = "eVar28";

    public static final String EVAR46 = "eVar46";

    private static final String TIMEZONE_AMERICA_NEW_YORK = "America/New_York";


    /**
     * String form of the last map handled by sendEveryPageOmnitureInfo, stored whether or not that
     * map was sent. It starts empty, so the first call never matches.
     */
    private static String LAST_PAGE_EVAR = "";

    private static String LAST_ACTIVITY_NAME = "";

    /**
     * Page names that are not sent again while the activity stays the same, even when their other
     * variables changed.
     */
    private static String[] SKIP_PAGE_NAME = new String[]{"Getaway Home", "Getaway Options", "Getaway Payment Information",
            "Getaway Review Information"};

    private static List<String> SKIP_PAGE_NAME_LIST = Arrays.asList(SKIP_PAGE_NAME);

    /**
     * Sends with no duplicate check and leaves the last-page state untouched. It does nothing when
     * the map is null or has no EVAR44 entry.
     */
    public static void sendEveryPageOmnitureInfoAlways(String events, Map<String, String> everyPageEVar, Activity ctx) {
        String omniturePageName = null;
        if (everyPageEVar != null) {
            omniturePageName = everyPageEVar.get(EVAR44);
        }
        if (omniturePageName != null) {
            everyPageEVar.put(EVAR28, "EN");
            everyPageEVar.put(EVAR44, omniturePageName);
            String halfHourTime = getCurrentHalfHourFormat();
            everyPageEVar.put(EVAR46, halfHourTime);
            addPostLoginOmnitureVar(everyPageEVar, ctx);

            TrackingHelper.trackCustomEvents(events, everyPageEVar, ctx);
        }
    }

    /**
     * Sends the page variables unless the same page was just tracked.
     */
    public static void sendEveryPageOmnitureInfo(String events, Map<String, String> everyPageEVar, Activity ctx) {
        // Any exception, such as a null activity or an application that is not a BaseApplication,
        // is printed and swallowed, so tracking never breaks the caller.
        try {
            String omniturePageName = null;
            if (everyPageEVar != null) {
                omniturePageName = everyPageEVar.get(EVAR44);
            }
            if (omniturePageName != null) {
                everyPageEVar.put(EVAR28, "EN");
                everyPageEVar.put(EVAR44, omniturePageName);
                String halfHourTime = getCurrentHalfHourFormat();
                everyPageEVar.put(EVAR46, halfHourTime);
                addPostLoginOmnitureVar(everyPageEVar, ctx);
                if (isNeedSendOmniture(everyPageEVar, ctx)) {
                    TrackingHelper.trackCustomEvents(events, everyPageEVar, ctx);
                }
                // The state is recorded after the decision and includes the EVAR46 time added
                // above. The same page tracked in a later half-hour therefore differs from the
                // stored string.
                LAST_PAGE_EVAR = everyPageEVar.toString();
                LAST_ACTIVITY_NAME = ctx.getClass().getSimpleName();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an exact repeat of the last map string. It also returns false for a
     * skip-list page in the same activity class. For example, "Getaway Options" shown again in one
     * activity with changed variables is skipped, but it is sent when it comes from another
     * activity.
     */
    private static boolean isNeedSendOmniture(Map<String, String> pageEVar, Activity ctx) {
        boolean isNeedSendOmniture = true;
        boolean isSameOmniturePage = pageEVar.toString().equals(LAST_PAGE_EVAR);
        boolean isSameCtx = ctx.getClass().getSimpleName().equals(LAST_ACTIVITY_NAME);
        if (isSameOmniturePage) {
            isNeedSendOmniture = false;
        } else if (isSameCtx && SKIP_PAGE_NAME_LIST.contains(pageEVar.get(EVAR44))) {
            isNeedSendOmniture = false;
        }
        return isNeedSendOmniture;
    }

    /**
     * Adds properties only when a member is logged in with a membership. prop8 is "iw " plus the
     * marketing locale, with "iw us" used when the locale is null or the literal text "null". For
     * example, locale "ca" gives "iw ca".
     */
    public static void addPostLoginOmnitureVar(Map<String, String> everyPageEVar, Activity ctx) {
        BaseApplication app = (BaseApplication) ctx.getApplication();
        if (app.isLoggedIn() && app.getMembership() != null) {
            everyPageEVar.put("prop1", app.getMembership().getMemberNumber());
            everyPageEVar.put("prop27", app.getContact().getContactId());
            String iwLocal = "iw us";
            if (app.getMembership().getMarketingLocale() != null && !app.getMembership().getMarketingLocale().equals("null")) {
                iwLocal = "iw " + app.getMembership().getMarketingLocale();
            }
            everyPageEVar.put("prop8", iwLocal);
        }
    }

    /**
     * A single formatter instance shared by every caller. The pattern yields text such as
     * "3:30PM".
     */
    public final static SimpleDateFormat halfHourFormat = new SimpleDateFormat("h:mmaa", Locale.ENGLISH);

    static {
        // Formats in New York wall-clock time whatever the device time zone is.
        halfHourFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_AMERICA_NEW_YORK));
    }

    public static String getCurrentHalfHourFormat() {
        Calendar date = Calendar.getInstance();
        // Rounds the minute down to 0 or 30, so 14:47 becomes 14:30. Seconds are left as they are,
        // but the pattern does not print them.
        date.set(Calendar.MINUTE, (date.get(Calendar.MINUTE) / 30) * 30);
        return halfHourFormat.format(date.getTime());
    }

    /**
     * Number of days between the two dates, counting both the first and the last day.
     */
    public static String calcDateWindow(Calendar fromDate, Calendar toDate) {
        // Subtracts the DAY_OF_MONTH-truncated times, turns milliseconds into days, rounds to the
        // nearest whole day and adds one. Rounding absorbs a day that is an hour short or long: 23
        // hours gives 0.96, which rounds to 1. Mar 3 to Mar 5 gives "3", and the same day gives
        // "1".
        return "" + (Math.round((DateUtils.truncate(toDate, Calendar.DAY_OF_MONTH).getTimeInMillis() - DateUtils.truncate(fromDate, Calendar.DAY_OF_MONTH).getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + 1);
    }

    /**
     * Same arithmetic without the added day, so the same day gives "0" and Mar 3 to Mar 5 gives
     * "2".
     */
    public static String calcDateWindowFromZero(Calendar fromDate, Calendar toDate) {
        return ""
                + Math.round((DateUtils.truncate(toDate, Calendar.DAY_OF_MONTH).getTimeInMillis() - DateUtils.truncate(fromDate, Calendar.DAY_OF_MONTH).getTimeInMillis()) / 1000.0 / 60 / 60 / 24);
    }
}
