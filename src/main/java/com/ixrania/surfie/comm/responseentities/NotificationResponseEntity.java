/*
 * Carries one notification in two forms: Gson fills the exposed fields from the server's JSON, and
 * fromDb and toContentValue move the whole entity to and from a notifications table row. That row
 * includes the transient device-side fields. Enums are stored as integer keys and the nested
 * NotificationData as a JSON string, so both directions of the mapping must agree on keys and
 * JSON. Gson never fills transient fields, so callers set the row id, received date, read flag and
 * child details through the setters before calling toContentValue.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;

/**
 * A notification as GetNotificationData.py sends it and as the notifications table keeps it. The
 * row id, received date, read flag and child name and gender are set on the device.
 */
public class NotificationResponseEntity {
    @Expose
    @SerializedName("notificationId")
    private NotificationId notificationId;

    @Expose
    @SerializedName("action")
    private NotificationActions action;

    @Expose
    @SerializedName("profileId")
    private String profileId;

    @Expose
    @SerializedName("title")
    private String notificationTitle;

    @Expose
    @SerializedName("body")
    private String notificationBody;

    @Expose
    @SerializedName("urlImage")
    private String notificationUrlImage;

    @Expose
    @SerializedName("date")
    private long notificationDate;

    @Expose
    @SerializedName("data")
    private NotificationData data;

    /**
     * Because these five fields are transient, Gson skips them in both directions. An entity
     * parsed from JSON therefore has them at their Java defaults: 0, false and null.
     */
    private transient long dbId;
    private transient long receivedDate;
    private transient boolean isRead;
    private transient String childName;
    private transient Gender childGender;

    public NotificationResponseEntity() {
    }

    /**
     * Copies field by field. data is copied by reference, so both entities share one
     * NotificationData and a change made through one shows in the other.
     */
    public NotificationResponseEntity(NotificationResponseEntity other) {
        notificationId = other.notificationId;
        action = other.action;
        profileId = other.profileId;
        notificationTitle = other.notificationTitle;
        notificationBody = other.notificationBody;
        notificationUrlImage = other.notificationUrlImage;
        notificationDate = other.notificationDate;
        data = other.data;
        dbId = other.dbId;
        receivedDate = other.receivedDate;
        isRead = other.isRead;
        childName = other.childName;
        childGender = other.childGender;
    }

    /**
     * Reads the cursor's current notifications row.
     */
    public static NotificationResponseEntity fromDb(Cursor cursor) {
        NotificationResponseEntity n = new NotificationResponseEntity();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query must select every column read here.
        n.dbId = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationEntry._ID));
        n.profileId = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_PROFILE_ID));
        // Stored integer keys are turned back into enums. What fromKey gives for a key it does not
        // know is decided inside those enums.
        n.notificationId = NotificationId.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_NOTIFICATION_ID)));
        n.action = NotificationActions.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_ACTION)));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_DATA));
        // A NULL column gives null data. Otherwise the text is parsed with a new Gson, reversing
        // the toJson in toContentValue.
        n.data = data == null ? null : new Gson().fromJson(data, NotificationData.class);
        n.notificationTitle = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_TITLE));
        n.notificationBody = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_BODY));
        n.notificationUrlImage = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_URL_IMAGE));
        n.notificationDate = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE));
        n.receivedDate = cursor.getLong(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_RECEIVED_DATE));
        n.childName = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_CHILD_NAME));
        n.childGender = Gender.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_CHILD_GENDER)));
        // Any non-zero value counts as read, while toContentValue writes only 1 or 0.
        n.isRead = cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_IS_READ)) != 0;
        return n;
    }

    /**
     * The notifications row; _id is the push serial number given to setDBId.
     */
    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        // dbId is 0 unless fromDb or setDBId has set it, so a row built before setDBId carries _id
        // 0.
        values.put(NotificationEntry._ID, dbId);
        values.put(NotificationEntry.COLUMN_PROFILE_ID, profileId);
        // The defaulting getters are used here instead of the fields. A null notificationId,
        // action or childGender is therefore stored as the key of UNKNOWN, ACTION_NO_ACTION or
        // Gender.UNKNOWN instead of throwing NullPointerException.
        values.put(NotificationEntry.COLUMN_NAME_NOTIFICATION_ID, getNotificationId().getKey());
        values.put(NotificationEntry.COLUMN_NAME_ACTION, getAction().key());
        // When data is null, the column is given SQL NULL, which fromDb turns back into null data.
        values.put(NotificationEntry.COLUMN_NAME_DATA, data == null ? null : new Gson().toJson(data, NotificationData.class));
        values.put(NotificationEntry.COLUMN_NAME_TITLE, notificationTitle);
        values.put(NotificationEntry.COLUMN_NAME_BODY, notificationBody);
        values.put(NotificationEntry.COLUMN_NAME_URL_IMAGE, notificationUrlImage);
        values.put(NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE, notificationDate);
        values.put(NotificationEntry.COLUMN_NAME_RECEIVED_DATE, receivedDate);
        values.put(NotificationEntry.COLUMN_NAME_CHILD_NAME, childName);
        values.put(NotificationEntry.COLUMN_NAME_CHILD_GENDER, getChildGender().key());
        values.put(NotificationEntry.COLUMN_NAME_IS_READ, isRead ? 1 : 0);
        return values;
    }

    public NotificationId getNotificationId() {
        // Never returns null, so a notification whose JSON lacked this value still has an id to
        // switch on.
        return notificationId == null ? NotificationId.UNKNOWN : notificationId;
    }

    public NotificationActions getAction() {
        // Never returns null: a missing action reads as ACTION_NO_ACTION.
        return action == null ? NotificationActions.ACTION_NO_ACTION : action;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public String getNotificationUrlImage() {
        return notificationUrlImage;
    }

    /**
     * Seconds since the epoch.
     */
    public long getNotificationDate() {
        return notificationDate;
    }

    public NotificationData getData() {
        return data;
    }

    public long getDBId() {
        return dbId;
    }

    /**
     * This value becomes the row's _id in toContentValue, so it must be set before the row is
     * inserted.
     */
    public void setDBId(long dbId) {
        this.dbId = dbId;
    }

    public void setReceivedDate(long receivedDate) {
        this.receivedDate = receivedDate;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Gender getChildGender() {
        // Returns Gender.UNKNOWN while the field is null. That is always the case for an entity
        // just parsed from JSON, because the field is transient.
        return childGender == null ? Gender.UNKNOWN : childGender;
    }

    public void setChildGender(Gender childGender) {
        this.childGender = childGender;
    }
}
