/*
 * Opens the SQLite file for received notifications through one process-wide helper; getDatabase
 * gives the writable database, and each upgrade rebuilds the table from the contract's column
 * names.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;

/**
 * Database of the received notifications (table notifications_received_v3).
 */
public class NotificationDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notifications.db";
    /**
     * At 3; an upgrade from 1 or 2 runs onUpgrade, which clears the older tables and the current
     * one.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * New rows read as unread because is_read defaults to 0 when an insert omits it.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + NotificationEntry.TABLE_NAME + " ("
                    + NotificationEntry._ID + " INTEGER PRIMARY KEY, "
                    + NotificationEntry.COLUMN_PROFILE_ID + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_NOTIFICATION_ID + " INTEGER, "
                    + NotificationEntry.COLUMN_NAME_ACTION + " INTEGER, "
                    + NotificationEntry.COLUMN_NAME_DATA + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_TITLE + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_BODY + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_URL_IMAGE + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE + " INTEGER, "
                    + NotificationEntry.COLUMN_NAME_RECEIVED_DATE + " INTEGER, "
                    + NotificationEntry.COLUMN_NAME_CHILD_NAME + " TEXT, "
                    + NotificationEntry.COLUMN_NAME_CHILD_GENDER + " INTEGER, "
                    + NotificationEntry.COLUMN_NAME_IS_READ + " INTEGER DEFAULT 0)";

    /**
     * Earlier versions of the table, dropped on upgrade.
     */
    private static final String[] OLD_TABLES = {"notifications_received", "notifications_received_v2"};

    private static NotificationDbHelper sInstance;

    /**
     * Synchronized so threads racing on the first call share one helper; the application context
     * avoids holding an activity.
     */
    public static synchronized NotificationDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The open database; it is opened again if someone closed it.
     */
    public SQLiteDatabase getDatabase() {
        // Opening may run onCreate or onUpgrade, so the first call does disk work.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table names of earlier versions so an upgraded file holds only the current
        // table.
        for (String table : OLD_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // The current table is dropped too, so every upgrade discards stored notifications before
        // onCreate remakes it.
        db.execSQL("DROP TABLE IF EXISTS " + NotificationEntry.TABLE_NAME);
        onCreate(db);
    }
}
