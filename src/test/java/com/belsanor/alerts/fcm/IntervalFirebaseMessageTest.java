/*
 * Tests how IntervalFirebaseMessage is built from a RemoteMessage and from a broadcast action plus
 * its extras, and when the result counts as valid. Every test starts from the shared data()
 * payload, builds a message through one of the two of() factories, and checks validity and the
 * resolved fields.
 */
package com.belsanor.alerts.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntervalFirebaseMessageTest {

    /**
     * Each call returns a new map, so a test can remove a key without affecting the others. The
     * title and click_action keys are set here so the first test can show that the notification's
     * values win over them.
     */
    static Map<String, String> data() {
        Map<String, String> data = new HashMap<>();
        data.put("membership_number", "100200700");
        data.put("contact_id", "C5005");
        data.put("login_id", "rlopez");
        data.put("alert_id", "7");
        data.put("title", "from data");
        data.put("click_action", "DATA_ACTION");
        return data;
    }

    @Test
    public void notificationPayloadOverridesDataAndTopicNamesTheEnvironment() {
        // The topic is the "/topics/" prefix, then "local", then C5005, which matches contact_id
        // in the data.
        IntervalFirebaseMessage msg = IntervalFirebaseMessage.of(new RemoteMessage("/topics/localC5005", data(),
                new RemoteMessage.Notification("t", "from notification", "b", "OPEN_ALERT")));
        assertTrue(msg.isValid());
        assertEquals("from notification", msg.getTitle());
        assertEquals("OPEN_ALERT", msg.getAction());
        assertEquals("local", msg.getTopicEnv());
    }

    @Test
    public void messageIsInvalidOffItsContactsTopicOrWithoutAnId() {
        // Three invalid cases are checked in turn: a topic for contact C5002 while the data names
        // C5005, a topic without the "/topics/" prefix, and a payload with no alert_id.
        assertFalse(IntervalFirebaseMessage.of(new RemoteMessage("/topics/localC5002", data(), null)).isValid());
        assertFalse(IntervalFirebaseMessage.of(new RemoteMessage("localC5005", data(), null)).isValid());
        Map<String, String> noAlert = data();
        noAlert.remove("alert_id");
        assertFalse(IntervalFirebaseMessage.of(new RemoteMessage("/topics/localC5005", noAlert, null)).isValid());
    }

    @Test
    public void broadcastExtrasTakeTheIntentsAction() {
        Bundle extras = new Bundle();
        extras.putString("from", "/topics/localC5005");
        for (Map.Entry<String, String> e : data().entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        // On the broadcast path the topic arrives as the "from" extra, and the action string
        // passed beside the bundle becomes getAction().
        IntervalFirebaseMessage msg = IntervalFirebaseMessage.of("RECEIVE", extras);
        assertTrue(msg.isValid());
        assertEquals("RECEIVE", msg.getAction());
        assertEquals("7", msg.getAlertId());
    }
}
