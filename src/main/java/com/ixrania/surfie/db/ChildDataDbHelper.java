/*
 * Keeps the children list in a local SQLite table so a stored child can be read back by profile
 * id. One helper per process comes from getInstance, bound to the application context. getDatabase
 * opens the file, creating the table on first use. getChildFromDb reads one row by profile id
 * through ChildDataResponseEntity.fromDb. The column constants name every column the create
 * statement makes.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Local copy of the children list (table child_data), written from the last server answer. One
 * row per child; _id is the numeric profile id.
 */
public class ChildDataDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "child_data.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, losing every stored child.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "child_data";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_PROFILE_ID = "profile_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_INSTALL_STATUS = "install_status";
    public static final String COLUMN_MARKER_COLOR = "marker_color";
    public static final String COLUMN_MOBILE_TYPE = "mobile_type";
    public static final String COLUMN_SHOW_UPGRADE = "show_upgrade";
    public static final String COLUMN_FAMILY_TIME_MODE = "family_time_mode";
    public static final String COLUMN_REACHED_DAILY_QUOTA = "reached_daily_quota";
    public static final String COLUMN_SHOW_WHATSAPP = "show_whatsapp";
    public static final String COLUMN_PIC_URL = "pic_url";
    public static final String COLUMN_CHILD_ACTIVITY_DESCRIPTION = "child_activity_description";
    public static final String COLUMN_BYPASS_MODE = "bypass_mode";
    public static final String COLUMN_DEVICE_NAME = "device_name";
    public static final String COLUMN_DEVICE_ID = "device_id";
    /** The child's feature list as JSON. */
    public static final String COLUMN_FEATURE_LIST = "feature_list";

    /**
     * Each COLUMN_ constant appears once here; a new column needs both a constant and an entry,
     * plus a version bump for existing installs.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_PROFILE_ID + " TEXT, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_GENDER + " INTEGER, "
                    + COLUMN_INSTALL_STATUS + " INTEGER, "
                    + COLUMN_MARKER_COLOR + " INTEGER, "
                    + COLUMN_MOBILE_TYPE + " INTEGER, "
                    + COLUMN_SHOW_UPGRADE + " INTEGER, "
                    + COLUMN_FAMILY_TIME_MODE + " INTEGER, "
                    + COLUMN_REACHED_DAILY_QUOTA + " INTEGER, "
                    + COLUMN_SHOW_WHATSAPP + " INTEGER, "
                    + COLUMN_PIC_URL + " TEXT, "
                    + COLUMN_CHILD_ACTIVITY_DESCRIPTION + " TEXT, "
                    + COLUMN_BYPASS_MODE + " INTEGER, "
                    + COLUMN_DEVICE_NAME + " TEXT, "
                    + COLUMN_DEVICE_ID + " TEXT, "
                    + COLUMN_FEATURE_LIST + " TEXT)";

    private static ChildDataDbHelper sInstance;

    /**
     * Synchronized so concurrent first calls still build one helper; the application context keeps
     * an activity passed in from being held by the static field.
     */
    public static synchronized ChildDataDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChildDataDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private ChildDataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The open database; it is opened again if someone closed the helper.
     */
    public SQLiteDatabase getDatabase() {
        // The first call opens the file and runs onCreate or onUpgrade as needed, so it does disk
        // work.
        return getWritableDatabase();
    }

    /**
     * The stored child with this profile id, or null if there is none.
     */
    public ChildDataResponseEntity getChildFromDb(String profileId) {
        ChildDataResponseEntity child = null;
        // profile_id is TEXT, so the id matches as a string; the limit "1" returns at most one row
        // even if duplicates exist.
        Cursor cursor = getDatabase().query(TABLE_NAME, null, COLUMN_PROFILE_ID + "=?",
                new String[]{profileId}, null, null, null, "1");
        try {
            // No match leaves child null.
            if (cursor.moveToFirst()) {
                child = ChildDataResponseEntity.fromDb(cursor);
            }
        } finally {
            // Closed in finally so the cursor is released even when fromDb throws.
            cursor.close();
        }
        return child;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored child is lost here; only a later write fills the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
