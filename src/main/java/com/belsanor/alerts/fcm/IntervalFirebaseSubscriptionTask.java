package com.belsanor.alerts.fcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.PreferenceManagerUtils;

import java.util.Set;

public class IntervalFirebaseSubscriptionTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = IntervalFirebaseSubscriptionTask.class.getSimpleName();

    private Exception exception;

    /**
     * params[0] must be the full topic name as a String and params[1] the SharedPreferences. Both
     * are cast outside the try, so a wrong argument throws instead of returning false.
     */
    @Override
    protected Boolean doInBackground(Object... params) {
        boolean isSuccess = true;
        String currentFullTopicName = (String) params[0];
        SharedPreferences prefs = (SharedPreferences) params[1];

        try {
            String fcmId = FirebaseInstanceId.getInstance().getToken();

            // getMyTopics returns an empty set on failure. In that case nothing is unsubscribed,
            // and the subscribe below still runs.
            Set<String> myTopics = IntervalFirebaseService.getMyTopics(fcmId);
            if (myTopics != null && myTopics.size() > 0) {
                // for each topic name in the list of the device's topics, let's validate if it matches against the current
                // FCM topic name, if not from Firebase's client API then unsubscribe them from the FCM client subscriptions
                // and remove the previous notified alerts stores to the device's DB
                for (String topic : myTopics) {
                    LogUtils.d(TAG, "FCM unsubscribe from topic: " + topic);

                    // Every subscribed topic other than the current one is dropped, and stored
                    // notified alerts are cleared whenever such a topic is found.
                    if (!currentFullTopicName.equals(topic)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

                        PreferenceManagerUtils.removeAllNotifiedAlert(prefs);
                    }
                }
            }

            LogUtils.d(TAG, "FCM subscribe to topic: " + currentFullTopicName);
            FirebaseMessaging.getInstance().subscribeToTopic(currentFullTopicName);
        } catch (Exception e) {
            // The failure is kept in the field and reported as false.
            this.exception = e;
            isSuccess = false;
        }

        return isSuccess;
    }
}
