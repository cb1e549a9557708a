/*
 * Keeps a set of alert ids as one SharedPreferences string under NOTIFICATED_ALERTS, joined with
 * "#", and also a crash flag. Each alert method reads the string, splits it into a growable list
 * and changes that list. It then joins the list and writes it back, so every change rewrites the
 * whole stored string. The preferences are the only state, and no call order is needed.
 */
package com.belsanor.android.util;

import android.content.SharedPreferences;

import com.activeandroid.util.Log;
import com.belsanor.getaways.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class PreferenceManagerUtils {
    public static final String NOTIFICATED_ALERTS = "notificatedAlerts";

    public static final String IS_CRASHED = "isCrashed";

    /**
     * The separator between stored ids, so an id containing it would not come back intact after
     * join and split.
     */
    private static String separatorChars = "#";

    /**
     * Appends the id and passes the list through BaseApplication.removeDupList before saving, so
     * adding an id twice stores it once.
     */
    public static final void addNotifiedAlert(SharedPreferences _prefs, String alertId) {
        String notificatedAlerts = _prefs.getString(NOTIFICATED_ALERTS, "");
        System.out.println("currentNotifiedAlert:" + notificatedAlerts + ":alertId:" + alertId);
        List<String> notificatedAlertList = asList(StringUtils.split(notificatedAlerts, separatorChars));
        notificatedAlertList.add(alertId);
        notificatedAlertList = BaseApplication.removeDupList(notificatedAlertList);

        SharedPreferences.Editor editor = _prefs.edit();
        editor.putString(NOTIFICATED_ALERTS, StringUtils.join(notificatedAlertList.toArray(), separatorChars)).commit();

        editor.commit();
    }

    public static final void removeNotifiedAlert(SharedPreferences _prefs, String alertId) {
        String notificatedAlerts = _prefs.getString(NOTIFICATED_ALERTS, "");
        System.out.println("currentNotifiedAlert:" + notificatedAlerts + ":alertId:" + alertId);
        List<String> notificatedAlertList = asList(StringUtils.split(notificatedAlerts, separatorChars));

        // List.remove(Object) drops only the first match, so the loop repeats until every copy of
        // the id is gone.
        while (notificatedAlertList.contains(alertId)) {
            notificatedAlertList.remove(alertId);
        }

        SharedPreferences.Editor editor = _prefs.edit();
        editor.putString(NOTIFICATED_ALERTS, StringUtils.join(notificatedAlertList.toArray(), separatorChars)).commit();

        editor.commit();
    }

    /**
     * Writes the join of an empty list, which clears every stored id.
     */
    public static final void removeAllNotifiedAlert(SharedPreferences _prefs) {
        String notificatedAlerts = _prefs.getString(NOTIFICATED_ALERTS, "");
        System.out.println("currentNotifiedAlert:" + notificatedAlerts);
        List<String> notificatedAlertList = asList(StringUtils.split(notificatedAlerts, separatorChars));

        notificatedAlertList.clear();

        SharedPreferences.Editor editor = _prefs.edit();
        editor.putString(NOTIFICATED_ALERTS, StringUtils.join(notificatedAlertList.toArray(), separatorChars)).commit();

        editor.commit();
    }

    public static final boolean isNotifiedAlert(SharedPreferences _prefs, String alertId) {
        String notificatedAlerts = _prefs.getString(NOTIFICATED_ALERTS, "");
        System.out.println("currentNotifiedAlert:" + notificatedAlerts + ":alertId:" + alertId);
        List<String> notificatedAlertList = asList(StringUtils.split(notificatedAlerts, separatorChars));
        return notificatedAlertList.contains(alertId);
    }

    public static final int getNotifiedAlertCount(SharedPreferences _prefs) {
        String notificatedAlerts = _prefs.getString(NOTIFICATED_ALERTS, "");
        Log.v("currentNotifiedAlert:", notificatedAlerts);
        // Counts the pieces of the split string directly, without building a list.
        return StringUtils.split(notificatedAlerts, separatorChars).length;
    }

    /**
     * Copies the values into an ArrayList because the callers add and remove items. A list from
     * Arrays.asList is fixed-size and would throw UnsupportedOperationException on those calls.
     */
    public static <T> List<T> asList(T... a) {
        List<T> objList = new ArrayList<T>();
        for (T obj : a) {
            objList.add(obj);
        }
        return objList;
    }

    /**
     * Unboxing a null isCrashed throws NullPointerException.
     */
    public static final void updateIsCrashed(SharedPreferences _prefs, Boolean isCrashed) {
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putBoolean(IS_CRASHED, isCrashed).commit();
        editor.commit();
    }

    public static final Boolean getIsCrashed(SharedPreferences _prefs) {
        // Returns false when the flag was never stored.
        return _prefs.getBoolean(IS_CRASHED, false);
    }
}
