/*
 * Holds one feature entry of a child. Gson fills it, and it is carried through Parcels inside
 * ChildDataResponseEntity's feature list. The Parcel constructor and writeToParcel keep featureId,
 * status and text in the same order.
 */
package com.ixrania.surfie.comm.responseentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One feature of a child and whether it is blocked (status 1 or 2), with the text shown then.
 */
public class ChildFeatureResponseEntity implements Parcelable {
    @Expose
    @SerializedName("featureId")
    private int featureId;

    @Expose
    @SerializedName("status")
    private int status;

    /**
     * The empty default stays when the JSON has no text key, since Gson creates the object through
     * the no-argument constructor. An explicit null in the JSON still overwrites it.
     */
    @Expose
    @SerializedName("text")
    private String text = "";

    public ChildFeatureResponseEntity() {
    }

    protected ChildFeatureResponseEntity(Parcel in) {
        featureId = in.readInt();
        status = in.readInt();
        text = in.readString();
    }

    public int getFeatureId() {
        return featureId;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(featureId);
        dest.writeInt(status);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by createTypedArrayList in ChildDataResponseEntity to rebuild each list element.
     */
    public static final Creator<ChildFeatureResponseEntity> CREATOR = new Creator<ChildFeatureResponseEntity>() {
        @Override
        public ChildFeatureResponseEntity createFromParcel(Parcel in) {
            return new ChildFeatureResponseEntity(in);
        }

        @Override
        public ChildFeatureResponseEntity[] newArray(int size) {
            return new ChildFeatureResponseEntity[size];
        }
    };
}
