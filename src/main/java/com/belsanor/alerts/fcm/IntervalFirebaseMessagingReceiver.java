/*
 * Handles a broadcast that carries push extras, building the message with the Intent's action as
 * its action. Only a valid message is acted on. Its alert id is recorded in the default shared
 * preferences, and then the screen currently in front is refreshed: the alert list reruns its
 * search, or the dashboard's first fragment updates its alert indicator.
 */
package com.belsanor.alerts.fcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.FragmentDashboardOne;

public class IntervalFirebaseMessagingReceiver extends BroadcastReceiver {

    private static final String TAG = IntervalFirebaseMessagingReceiver.class.getSimpleName();

    /**
     * Reassigned on every onReceive, so no state carries over between broadcasts.
     */
    private SharedPreferences _prefs;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        _prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Bundle extras = intent.getExtras();

        // The factory calls containsKey on the bundle, so an Intent without extras makes this
        // throw NullPointerException.
        IntervalFirebaseMessage message = IntervalFirebaseMessage.of(intent.getAction(), extras);

        if (message.isValid()) {
            PreferenceManagerUtils.addNotifiedAlert(_prefs, message.getAlertId());

            // Any other activity, or none, gets no refresh. On the dashboard, fragments[0] must be
            // a FragmentDashboardOne, or the cast throws ClassCastException.
            Activity currentActivity = Constants.cdt.getCurrentActivity();
            if (currentActivity instanceof ActivityAlertsList) {
                ((ActivityAlertsList) currentActivity).doSearchAlertList();
            } else if (currentActivity instanceof ActivityDashboard) {
                ((FragmentDashboardOne) ((ActivityDashboard) currentActivity).fragments[0]).setAlertIndicator();
            }
        }
    }
}
