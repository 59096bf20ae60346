/*
 * Carries one contact as Gson reads it: an id, name, image, an age with a flag to hide it, and the
 * reasons that mark the contact as suspicious. The getters return the stored values unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

/**
 * A social contact of the child: a new friend, a popular one or a suspicious one.
 */
public class SocialContactResponseEntity {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * Age and hideAge arrive independently, and hideAge does not change what getAge returns.
     */
    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("hideAge")
    private boolean hideAge;

    /**
     * Null when the JSON has no "reasons" key. An element whose value matches no
     * SuspiciousContactReason constant comes out null.
     */
    @Expose
    @SerializedName("reasons")
    private SuspiciousContactReason[] reasons;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAge() {
        return age;
    }

    public boolean isHideAge() {
        return hideAge;
    }

    public SuspiciousContactReason[] getReasons() {
        return reasons;
    }
}
