/*
 * Drives alert pushes end to end against StubServer and the app's screens under Robolectric. One
 * test hands a RemoteMessage to the messaging service. It then follows the dashboard badge, the
 * posted notification and its tap intent through sign-in to the getaway dates screen, and checks
 * the topic subscription. The other test sends the same data as a c2dm RECEIVE broadcast to the
 * receiver while the alerts list is in front. Both build payloads with data() and use alertId(),
 * which asks the server for the seeded alert's id; topics() reads the Firebase instance's private
 * mTopics set.
 */
package com.belsanor.alerts.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.R;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.ActivityGetawayDates;
import com.belsanor.host.AppHost;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valvira.integration.rest.dto.alert.RentalAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alert pushes for member rlopez (contact C5005), whose membership 100200700 has the seed's alert
 * "Orlando spring" with getaways; the topic is env.properties' env ("local") + the contact id.
 */
@RunWith(RobolectricTestRunner.class)
public class IntervalFirebaseMessagingServiceTest {

    @Test
    public void pushBadgesTheDashboardAndItsNotificationSignsInAndOpensTheAlertsDates() throws Exception {
        StubServer.startOnce();
        // Clearing the live set makes the final assertion see only the subscription that this
        // test's sign-in creates.
        topics().clear();
        Activity dashboard = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        Map<String, String> data = data(alertId("Orlando spring"));
        // The notification carries a null title, the body text, and the OPEN_ALERT click action;
        // "Getaways found" is what the posted notification later shows as its title.
        Robolectric.setupService(IntervalFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("/topics/localC5005",
                data, new RemoteMessage.Notification(null, "Getaways found", "Orlando spring has getaways", "OPEN_ALERT")));
        AppHost.settle(dashboard);
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.tv_alert_indicator_num)).getText().toString());

        NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to have posted the notification under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Getaways found", notification.extras.getString(Notification.EXTRA_TITLE));
        // The PendingIntent's saved intent is relaunched into a new dashboard, which replays the
        // user's tap on the notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity front = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class, tap).setup().get());
        // Only the password is typed here, while the list test types both username and password.
        AppHost.act(front, "type:password=Coral55!");
        front = AppHost.settle(front);
        AppHost.act(front, "click:sign_in_button");
        front = AppHost.settle(front);

        // The membership named in the push is picked, and the alert's search opens its dates.
        assertTrue(front instanceof ActivityGetawayDates);
        assertTrue(front.getIntent().getBooleanExtra("isFromNotification", false));
        assertEquals(data.get("alert_id"), front.getIntent().getStringExtra("alertId"));
        // Signing in and picking the membership subscribed this app to the contact's topic.
        for (int i = 0; i < 50 && topics().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The set's toString of "[localC5005]" means exactly one topic, made of "local" plus the
        // contact id.
        assertEquals("[localC5005]", topics().toString());
    }

    @Test
    public void broadcastMarksTheAlertOnTheListInFront() throws Exception {
        StubServer.startOnce();
        Activity front = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        // The screen is settled after each step because a step can bring up a new activity or
        // dialog that the next step must act on.
        for (String step : new String[]{"click:btn_alerts_icon", "type:username=rlopez", "type:password=Coral55!", "click:sign_in_button"}) {
            AppHost.act(front, step);
            front = AppHost.settle(front);
        }
        // After sign-in a membership chooser dialog appears, and its first row is picked.
        ListView memberships = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        memberships.performItemClick(memberships.getChildAt(0), 0, 0);
        Activity list = AppHost.settle(front);
        assertTrue(list instanceof ActivityAlertsList);

        // The intent uses the c2dm RECEIVE action and carries the topic as "from", mirroring what
        // the broadcast factory reads.
        Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/localC5005");
        for (Map.Entry<String, String> e : data(alertId("Orlando spring")).entrySet()) {
            broadcast.putExtra(e.getKey(), e.getValue());
        }
        // The receiver is called directly with the application context instead of through the
        // system's broadcast delivery.
        new IntervalFirebaseMessagingReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        AppHost.settle(list);
        ListView rows = list.findViewById(R.id.alert_list);
        // Rows are scanned for the alert by name. The test returns at the first match and fails
        // with AssertionError if the name never appears.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((RentalAlert) rows.getItemAtPosition(i)).getName().equals("Orlando spring")) {
                // Calling getView with a null convertView inflates a fresh row for that position,
                // so its bell is checked even if the row is not on screen.
                assertEquals(View.VISIBLE, rows.getAdapter().getView(i, null, rows).findViewById(R.id.alert_bell).getVisibility());
                return;
            }
        }
        throw new AssertionError("Orlando spring is not listed");
    }

    /**
     * Unlike the message test's payload, this one has no title or click_action, so the visible
     * text comes only from the notification part.
     */
    static Map<String, String> data(String alertId) {
        Map<String, String> data = new HashMap<>();
        data.put("membership_number", "100200700");
        data.put("contact_id", "C5005");
        data.put("login_id", "rlopez");
        data.put("alert_id", alertId);
        return data;
    }

    /** The id the stand-in server gave the seed's alert of that name. */
    static String alertId(String name) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, whose JSON body names the membership
        // whose alerts are listed.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/gw/alert/listAlerts").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"memberNumber\":\"100200700\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole response as one token. The id of the first alert
            // in the "alerts" array whose name matches is returned.
            for (JsonElement a : JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("alerts")) {
                if (a.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return a.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        throw new AssertionError(name + " is not on the server");
    }

    /** The topics the Firebase stand-in holds for this app. */
    @SuppressWarnings("unchecked")
    static Set<String> topics() throws Exception {
        // The field is read by reflection from the FirebaseMessaging singleton. The returned set
        // is live, so clear() in a test empties the instance's own topics.
        Field field = FirebaseMessaging.class.getDeclaredField("mTopics");
        field.setAccessible(true);
        return (Set<String>) field.get(FirebaseMessaging.getInstance());
    }
}
