/*
 * Holds one child and moves it between three forms. Gson fills it from JSON, fromDb and
 * toContentValue convert to and from a database row, and the Parcel constructor with writeToParcel
 * carry it between Android components. All three paths cover the same sixteen values, and the
 * feature list nests either as a typed Parcel list or as JSON text in one column. The getters for
 * gender, install status and marker colour replace null with UNKNOWN or COLOR_NA, and the row and
 * Parcel writers read through those getters.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.db.ChildDataDbHelper;

import java.util.ArrayList;

/**
 * One child of the account, as GetChildrenList.py sends it and as the child_data table keeps it.
 * Passed between screens as the CHILD_DATA extra.
 */
public class ChildDataResponseEntity implements Parcelable {
    /**
     * Kept as text, yet toContentValue parses it as a long for the row id, so it must be a decimal
     * number within long range or that conversion throws.
     */
    @Expose
    @SerializedName("profileId")
    private String profileId;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Gson leaves these three enum fields null when their key is missing, so read them through the
     * getters, which replace null.
     */
    @Expose
    @SerializedName("gender")
    private Gender gender;

    @Expose
    @SerializedName("installStatus")
    private ChildInstallStatus installStatus;

    @Expose
    @SerializedName("markerColor")
    private MascotColor markerColor;

    @Expose
    @SerializedName("picUrl")
    private String picUrl;

    @Expose
    @SerializedName("childActivityDescription")
    private String childActivityDescription;

    /**
     * These are plain int flags, and a key missing from the JSON leaves 0.
     */
    @Expose
    @SerializedName("bypassMode")
    private int bypassMode;

    @Expose
    @SerializedName("showWhatsapp")
    private int showWhatsapp;

    @Expose
    @SerializedName("familyTimeMode")
    private int mFamilyTimeMode;

    @Expose
    @SerializedName("reachedDailyQuota")
    private int mReachedDailyQuota;

    @Expose
    @SerializedName("mobileType")
    private int mMobileType;

    @Expose
    @SerializedName("showUpgrade")
    private int showUpgrade;

    @Expose
    @SerializedName("deviceName")
    private String deviceName;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Null when the JSON has no featureList. The Parcel and row paths both keep that null rather
     * than turning it into an empty list.
     */
    @Expose
    @SerializedName("featureList")
    private ArrayList<ChildFeatureResponseEntity> featureList;

    /**
     * Used by Gson and fromDb; every field starts at null or 0.
     */
    public ChildDataResponseEntity() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both together, or every later read takes the wrong value.
     */
    protected ChildDataResponseEntity(Parcel in) {
        profileId = in.readString();
        name = in.readString();
        // The three enums travel as their int keys and are rebuilt with fromKey.
        gender = Gender.fromKey(in.readInt());
        installStatus = ChildInstallStatus.fromKey(in.readInt());
        markerColor = MascotColor.fromKey(in.readInt());
        picUrl = in.readString();
        childActivityDescription = in.readString();
        bypassMode = in.readInt();
        showWhatsapp = in.readInt();
        mFamilyTimeMode = in.readInt();
        mReachedDailyQuota = in.readInt();
        mMobileType = in.readInt();
        showUpgrade = in.readInt();
        deviceName = in.readString();
        deviceId = in.readString();
        featureList = in.createTypedArrayList(ChildFeatureResponseEntity.CREATOR);
    }

    /**
     * Reads the cursor's current child_data row.
     */
    public static ChildDataResponseEntity fromDb(Cursor cursor) {
        ChildDataResponseEntity child = new ChildDataResponseEntity();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must come from a query that selected all of these columns. The _id column is not
        // read back.
        child.profileId = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_PROFILE_ID));
        child.name = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_NAME));
        child.gender = Gender.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_GENDER)));
        child.installStatus = ChildInstallStatus.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_INSTALL_STATUS)));
        child.markerColor = MascotColor.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_MARKER_COLOR)));
        child.mMobileType = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_MOBILE_TYPE));
        child.showUpgrade = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_SHOW_UPGRADE));
        child.mFamilyTimeMode = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_FAMILY_TIME_MODE));
        child.mReachedDailyQuota = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_REACHED_DAILY_QUOTA));
        child.showWhatsapp = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_SHOW_WHATSAPP));
        child.picUrl = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_PIC_URL));
        child.childActivityDescription = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_CHILD_ACTIVITY_DESCRIPTION));
        child.bypassMode = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_BYPASS_MODE));
        child.deviceName = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_DEVICE_NAME));
        child.deviceId = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_DEVICE_ID));
        // The feature list is stored as one JSON text column; a null column leaves featureList
        // null.
        String features = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataDbHelper.COLUMN_FEATURE_LIST));
        if (features != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ChildFeatureResponseEntity objects instead of generic maps.
            child.featureList = new Gson().fromJson(features, new TypeToken<ArrayList<ChildFeatureResponseEntity>>() {
            }.getType());
        }
        return child;
    }

    /**
     * The child_data row of this child; _id is the numeric profile id.
     */
    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        // Long.parseLong throws NumberFormatException for a null or non-numeric profileId. For
        // "42" the row gets _id 42 and profile_id "42".
        values.put(ChildDataDbHelper.COLUMN_ID, Long.parseLong(profileId));
        values.put(ChildDataDbHelper.COLUMN_PROFILE_ID, profileId);
        values.put(ChildDataDbHelper.COLUMN_NAME, name);
        // Going through the getters means a null enum is stored as the UNKNOWN or COLOR_NA key, so
        // fromDb later sees that key instead of a null.
        values.put(ChildDataDbHelper.COLUMN_GENDER, getGender().key());
        values.put(ChildDataDbHelper.COLUMN_INSTALL_STATUS, getInstallStatus().key());
        values.put(ChildDataDbHelper.COLUMN_MARKER_COLOR, getMarkerColor().key());
        values.put(ChildDataDbHelper.COLUMN_MOBILE_TYPE, mMobileType);
        values.put(ChildDataDbHelper.COLUMN_SHOW_UPGRADE, showUpgrade);
        values.put(ChildDataDbHelper.COLUMN_FAMILY_TIME_MODE, mFamilyTimeMode);
        values.put(ChildDataDbHelper.COLUMN_REACHED_DAILY_QUOTA, mReachedDailyQuota);
        values.put(ChildDataDbHelper.COLUMN_SHOW_WHATSAPP, showWhatsapp);
        values.put(ChildDataDbHelper.COLUMN_PIC_URL, picUrl);
        values.put(ChildDataDbHelper.COLUMN_CHILD_ACTIVITY_DESCRIPTION, childActivityDescription);
        values.put(ChildDataDbHelper.COLUMN_BYPASS_MODE, bypassMode);
        values.put(ChildDataDbHelper.COLUMN_DEVICE_NAME, deviceName);
        values.put(ChildDataDbHelper.COLUMN_DEVICE_ID, deviceId);
        // Stored as Gson JSON text, the form fromDb parses back; a null list becomes a null
        // column.
        values.put(ChildDataDbHelper.COLUMN_FEATURE_LIST, featureList == null ? null : new Gson().toJson(featureList));
        return values;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    /**
     * toContentValue and writeToParcel call key() on this result, so this fallback keeps them from
     * throwing on a null field.
     */
    public Gender getGender() {
        return gender == null ? Gender.UNKNOWN : gender;
    }

    public ChildInstallStatus getInstallStatus() {
        return installStatus == null ? ChildInstallStatus.UNKNOWN : installStatus;
    }

    public MascotColor getMarkerColor() {
        return markerColor == null ? MascotColor.COLOR_NA : markerColor;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getChildActivityDescription() {
        return childActivityDescription;
    }

    public int getBypassMode() {
        return bypassMode;
    }

    public int getShowWhatsapp() {
        return showWhatsapp;
    }

    public int getFamilyTimeMode() {
        return mFamilyTimeMode;
    }

    public int getReachedDailyQuota() {
        return mReachedDailyQuota;
    }

    /**
     * 0 or 1 for an Android device.
     */
    public int getMobileType() {
        return mMobileType;
    }

    /**
     * 1 when the child's plan should offer an upgrade.
     */
    public int showUpgrade() {
        return showUpgrade;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<ChildFeatureResponseEntity> getFeatureList() {
        return featureList;
    }

    /**
     * Writes the values in the order the Parcel constructor reads them. The enums go through their
     * getters, so a null field is written as its fallback key.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profileId);
        dest.writeString(name);
        dest.writeInt(getGender().key());
        dest.writeInt(getInstallStatus().key());
        dest.writeInt(getMarkerColor().key());
        dest.writeString(picUrl);
        dest.writeString(childActivityDescription);
        dest.writeInt(bypassMode);
        dest.writeInt(showWhatsapp);
        dest.writeInt(mFamilyTimeMode);
        dest.writeInt(mReachedDailyQuota);
        dest.writeInt(mMobileType);
        dest.writeInt(showUpgrade);
        dest.writeString(deviceName);
        dest.writeString(deviceId);
        // writeTypedList records a null list as such, so createTypedArrayList gives null back.
        dest.writeTypedList(featureList);
    }

    /**
     * 0 because the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the object from a Parcel, for example when it arrives as an
     * Intent extra.
     */
    public static final Creator<ChildDataResponseEntity> CREATOR = new Creator<ChildDataResponseEntity>() {
        @Override
        public ChildDataResponseEntity createFromParcel(Parcel in) {
            return new ChildDataResponseEntity(in);
        }

        @Override
        public ChildDataResponseEntity[] newArray(int size) {
            return new ChildDataResponseEntity[size];
        }
    };
}
