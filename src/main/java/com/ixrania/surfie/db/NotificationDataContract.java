package com.ixrania.surfie.db;

import android.provider.BaseColumns;

/**
 * Table of the notifications the app received. _ID is the push serial number, so storing a
 * notification again replaces its row.
 */
public final class NotificationDataContract {

    private NotificationDataContract() {
    }

    public static abstract class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME = "notifications_received_v3";
        public static final String COLUMN_PROFILE_ID = "profile";
        public static final String COLUMN_NAME_NOTIFICATION_ID = "notification_id";
        public static final String COLUMN_NAME_ACTION = "action";
        /** NotificationData as JSON. */
        public static final String COLUMN_NAME_DATA = "data";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_BODY = "body";
        public static final String COLUMN_NAME_URL_IMAGE = "url_image";
        /** Seconds since the epoch. */
        public static final String COLUMN_NAME_NOTIFICATION_DATE = "date";
        /** Milliseconds since the epoch. */
        public static final String COLUMN_NAME_RECEIVED_DATE = "received_date";
        public static final String COLUMN_NAME_CHILD_NAME = "child_name";
        public static final String COLUMN_NAME_CHILD_GENDER = "child_gender";
        /** 0 or 1. */
        public static final String COLUMN_NAME_IS_READ = "is_read";
    }
}
