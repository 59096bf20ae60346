/*
 * Holds the social-tab payload as Gson maps it: the child's social accounts, three contact lists,
 * the violations, the time and an ActivityComponent order. Getters return the stored fields, or
 * null for any key the JSON lacks.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.util.ArrayList;

/**
 * The social tab: the child's social accounts, contacts, violations and time.
 */
public class ChildSocialActivityResponseEntity {
    /**
     * Read from its own key; nothing in this class ties it to the length of socialUsers.
     */
    @Expose
    @SerializedName("numSocialUsers")
    private int numSocialUsers;

    @Expose
    @SerializedName("socialUsers")
    private SocialUserEntity[] socialUsers;

    /**
     * newFriends, popular and predator share SocialContactResponseEntity and differ only by key.
     */
    @Expose
    @SerializedName("newFriends")
    private SocialContactResponseEntity[] newFriends;

    @Expose
    @SerializedName("popular")
    private SocialContactResponseEntity[] popular;

    @Expose
    @SerializedName("predator")
    private SocialContactResponseEntity[] predator;

    /**
     * An ArrayList of violation groups, unlike the single ViolationsResponseEntity the other tabs
     * hold.
     */
    @Expose
    @SerializedName("violations")
    private ArrayList<ViolationsResponseEntity> violations;

    @Expose
    @SerializedName("time")
    private TimeResponseEntity time;

    @Expose
    @SerializedName("order")
    private ActivityComponent[] order;

    public int getNumSocialUsers() {
        return numSocialUsers;
    }

    public SocialUserEntity[] getSocialUsers() {
        return socialUsers;
    }

    public SocialContactResponseEntity[] getNewFriends() {
        return newFriends;
    }

    public SocialContactResponseEntity[] getPopular() {
        return popular;
    }

    public SocialContactResponseEntity[] getPredator() {
        return predator;
    }

    public ArrayList<ViolationsResponseEntity> getViolations() {
        return violations;
    }

    public TimeResponseEntity getTime() {
        return time;
    }

    public ActivityComponent[] getOrder() {
        return order;
    }
}
