/*
 * Receives FCM messages and converts each one once into a message object that two steps then
 * share. First, a valid message has its alert id recorded in preferences, and a refresh of the
 * front screen is posted to the main thread. Second, a system notification is always posted,
 * whether or not the message is valid. Tapping the notification opens the dashboard with the
 * message attached as an extra.
 */
package com.belsanor.alerts.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.R;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.FragmentDashboardOne;

public class IntervalFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = IntervalFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        IntervalFirebaseMessage msg = IntervalFirebaseMessage.of(remoteMessage);

        handleFirebasePushNotificationInForeground(msg);

        sendNotification(msg);
    }

    /**
     * The preference write happens on the calling thread. The UI refresh is handed to the main
     * looper, because onMessageReceived runs off the main thread and views may only be touched
     * from the main thread.
     */
    private void handleFirebasePushNotificationInForeground(final IntervalFirebaseMessage msg) {
        SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (msg.isValid()) {
            PreferenceManagerUtils.addNotifiedAlert(_prefs, msg.getAlertId());

            // Get a handler that can be used to post to the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The current activity is looked up when the runnable runs on the main thread,
                    // not when the message arrived.
                    Activity currentActivity = Constants.cdt.getCurrentActivity();
                    if (currentActivity instanceof ActivityAlertsList) {
                        ((ActivityAlertsList) currentActivity).doSearchAlertList();
                    } else if (currentActivity instanceof ActivityDashboard) {
                        ((FragmentDashboardOne) ((ActivityDashboard) currentActivity).fragments[0]).setAlertIndicator();
                    }
                }
            };

            // post only queues the runnable and returns at once, so sendNotification can proceed
            // without waiting for the refresh.
            mainHandler.post(myRunnable);
        }
    }

    private void sendNotification(final IntervalFirebaseMessage msg) {
        Intent intent = new Intent(this, ActivityDashboard.class);
        intent.setAction(msg.getAction());
        // CLEAR_TOP finishes any activities stacked above an existing dashboard instance and
        // brings that instance forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Attached as a Serializable extra, so the receiving activity gets a copy of every field,
        // including topic and identifiers.
        intent.putExtra(IntervalFirebaseMessage.EXTRAS_KEY, msg);

        // Request code taken from the current time
        int id = (int) System.currentTimeMillis();

        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getBody())
                .setAutoCancel(true)
                        // Set vibration
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                        // Set the ARGB value that you would like the LED on the device to blink, as well as the rate
                .setLights(Color.BLUE, 1, 1)
                        // Set the "audible" sound
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The notify call below uses the fixed id 0, so each new notification replaces the
        // previous one instead of stacking.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification and issues it with notification manager.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
