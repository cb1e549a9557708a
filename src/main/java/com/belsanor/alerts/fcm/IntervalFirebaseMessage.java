/*
 * Turns an incoming push message into one serializable value object, built either from an Android
 * extras Bundle or from a Firebase RemoteMessage. Both factories fill the same nine string fields
 * and then pass the result to logMessage. The has* checks, getTopicEnv and isValid all read those
 * fields, so callers can decide whether to act on a message. A message counts as valid only when
 * the topic path contains "/topics/", the membership, contact, login and alert identifiers are all
 * non-empty, and the topic string contains the contact identifier.
 */
package com.belsanor.alerts.fcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object be attached to an Intent as a single extra.
 */
public class IntervalFirebaseMessage implements Serializable {

    /**
     * This is the extra name under which the messaging service attaches the message to the
     * notification's Intent.
     */
    public static final String EXTRAS_KEY = "IntervalFirebaseMessage_EXTRAS";

    private static final String TAG = IntervalFirebaseMessage.class.getSimpleName();
    /**
     * This is the sender field. hasTopic accepts its value only when it contains "/topics/".
     */
    private static final String TOPIC_KEY = "from";
    private static final String ACTION_KEY = "click_action";
    private static final String MEMBERSHIP_NUMBER_KEY = "membership_number";
    private static final String CONTACT_ID_KEY = "contact_id";
    private static final String LOGIN_ID_KEY = "login_id";
    private static final String ALERT_ID_KEY = "alert_id";
    private static final String TAG_KEY = "tag";
    private static final String TITLE_KEY = "title";
    private static final String BODY_KEY = "body";

    /*
	 * Properties included within the FCM message extras bundle
	 */
    private String action;
    private String membershipNumber;
    private String contactId;
    private String loginId;
    private String alertId;
    private String tag;
    /**
     * Stores the full topic path, for example "/topics/dev42". getTopicEnv and isValid both parse
     * it against contactId.
     */
    private String topic;
    private String title;
    private String body;

    /**
     * Builds a message object from the FCM push message extras bundle.
     *
     * @param actionName the action to set on the message.
     * @param extras     the push notification extras bundle.
     * @return the message built from the push notification extras bundle.
     */
    public static IntervalFirebaseMessage of(final String actionName, final Bundle extras) {
        // A key is copied only when the bundle holds it, so any absent key leaves its field null.
        // The bundle must not be null, because containsKey is called on it directly.
        final IntervalFirebaseMessage msg = new IntervalFirebaseMessage();

        if (extras.containsKey(TOPIC_KEY)) {
            msg.setTopic(extras.getString(TOPIC_KEY));
        }

        if (extras.containsKey(MEMBERSHIP_NUMBER_KEY)) {
            msg.setMembershipNumber(extras.getString(MEMBERSHIP_NUMBER_KEY));
        }

        if (extras.containsKey(CONTACT_ID_KEY)) {
            msg.setContactId(extras.getString(CONTACT_ID_KEY));
        }

        if (extras.containsKey(LOGIN_ID_KEY)) {
            msg.setLoginId(extras.getString(LOGIN_ID_KEY));
        }

        if (extras.containsKey(ALERT_ID_KEY)) {
            msg.setAlertId(extras.getString(ALERT_ID_KEY));
        }

        // Whatever this stores is later replaced by actionName, so the returned action is always
        // the caller's value, null included.
        if (extras.containsKey(ACTION_KEY)) {
            msg.setAction(extras.getString(ACTION_KEY));
        }

        if (extras.containsKey(TAG_KEY)) {
            msg.setTag(extras.getString(TAG_KEY));
        }

        if (extras.containsKey(TITLE_KEY)) {
            msg.setTitle(extras.getString(TITLE_KEY));
        }

        if (extras.containsKey(BODY_KEY)) {
            msg.setBody(extras.getString(BODY_KEY));
        }

        // set the current action to the one passed in
        msg.setAction(actionName);

        // Logging runs after the action is overwritten, so the log shows the final action.
        logMessage(msg);

        return msg;
    }

    /**
     * Data-map fields are read first, and Map.get returns null for missing keys. When a
     * notification payload is present, its tag, title, body and click action then replace the data
     * values.
     */
    public static IntervalFirebaseMessage of(final RemoteMessage remoteMessage) {
        final IntervalFirebaseMessage msg = new IntervalFirebaseMessage();

        // get message details based on message structure
        msg.setTopic(remoteMessage.getFrom());
        msg.setMembershipNumber(remoteMessage.getData().get(MEMBERSHIP_NUMBER_KEY));
        msg.setContactId(remoteMessage.getData().get((CONTACT_ID_KEY)));
        msg.setLoginId(remoteMessage.getData().get((LOGIN_ID_KEY)));
        msg.setAlertId(remoteMessage.getData().get((ALERT_ID_KEY)));
        msg.setTag(remoteMessage.getData().get((TAG_KEY)));
        msg.setTitle(remoteMessage.getData().get((TITLE_KEY)));
        msg.setBody(remoteMessage.getData().get((BODY_KEY)));
        msg.setAction(remoteMessage.getData().get((ACTION_KEY)));

        // The notification values win even when they are null, so a data-only title is cleared if
        // the notification has no title.
        if (remoteMessage.getNotification() != null) {
            msg.setTag(remoteMessage.getNotification().getTag());
            msg.setTitle(remoteMessage.getNotification().getTitle());
            msg.setBody(remoteMessage.getNotification().getBody());
            msg.setAction(remoteMessage.getNotification().getClickAction());
        }

        logMessage(msg);

        return msg;
    }

    /**
     * Dumps every field plus the derived values. The try/catch keeps a failure in getTopicEnv from
     * propagating to the factory that called this method.
     */
    private static void logMessage(final IntervalFirebaseMessage msg) {
        try {
            // for debugging purposes
            Log.d(TAG, "Action: " + msg.getAction());
            Log.d(TAG, "Topic: " + msg.getTopic());
            Log.d(TAG, "Tag: " + msg.getTag());
            Log.d(TAG, "Title: " + msg.getTitle());
            Log.d(TAG, "Body: " + msg.getBody());
            Log.d(TAG, "Membership Number: " + msg.getMembershipNumber());
            Log.d(TAG, "Contact Id: " + msg.getContactId());
            Log.d(TAG, "Login Id: " + msg.getLoginId());
            Log.d(TAG, "Alert Id: " + msg.getAlertId());
            Log.d(TAG, "Topic ENV: " + msg.getTopicEnv());
            Log.d(TAG, "Valid FCM message?: " + msg.isValid());
        } catch (Exception e) {
            Log.e(TAG, "Error trying to resolve the FCM message.", e);
        }
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(final String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(final String contactId) {
        this.contactId = contactId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(final String loginId) {
        this.loginId = loginId;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(final String topic) {
        this.topic = topic;
    }

    public String getAction() {
        return action;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public boolean hasTopic() {
        return topic != null && topic.length() > 0 && topic.contains("/topics/");
    }

    /**
     * The has* checks treat null and empty strings alike as absent. Whitespace-only values still
     * count as present.
     */
    public boolean hasMembershipNumber() {
        return membershipNumber != null && membershipNumber.length() > 0;
    }

    public boolean hasContactId() {
        return contactId != null && contactId.length() > 0;
    }

    public boolean hasLoginId() {
        return loginId != null && loginId.length() > 0;
    }

    public boolean hasAlertId() {
        return alertId != null && alertId.length() > 0;
    }

    /**
     * Returns the text between the last '/' and the first occurrence of contactId, or "" when
     * there is no topic or contact. For example, topic "/topics/dev42" with contactId "42" gives
     * lastIndexOf("/")+1 = 8 and indexOf("42") = 11, so the result is "dev". If the topic lacks
     * contactId, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public String getTopicEnv() {
        return hasTopic() && hasContactId() ? topic.substring(topic.lastIndexOf("/") + 1, topic.indexOf(contactId)) : "";
    }

    // a valid FCM message must have a topic, membership number, contact, login and alert identifiers,
    // and the topic must contain the contact identifier
    public boolean isValid() {
        // The && chain short-circuits, so the final contains call runs only after hasTopic and
        // hasContactId have ruled out null and empty values.
        return hasTopic() &&
                hasMembershipNumber() &&
                hasContactId() &&
                hasLoginId() &&
                hasAlertId() &&
                topic.contains(contactId);
    }
}
