// Stand-in for Firebase's RemoteMessage (firebase-messaging, not served): a push message, built by
// whoever delivers it (the push server cannot be had here).
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /**
     * @param notification null for a data-only message
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        mFrom = from;
        mData = data;
        mNotification = notification;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static final class Notification {
        private final String mTag, mTitle, mBody, mClickAction;

        public Notification(String tag, String title, String body, String clickAction) {
            mTag = tag;
            mTitle = title;
            mBody = body;
            mClickAction = clickAction;
        }

        public String getTag() {
            return mTag;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public String getClickAction() {
            return mClickAction;
        }
    }
}
