/*
 * Shows one child's profile as a card on the family overview screen. The constructor inflates the
 * layout, looks up its child views, and wires the alerts icon and the power button to the hosting
 * FamilyOverviewActivity. setChildData then fills the card from a server response: name, default
 * gender images, bypass styling, the network photo, an unread-notification icon read from the
 * local SQLite store, an animated marker, the activity text and the family-time mask. mProfileId
 * is the shared state here: both click handlers read it, so they act on whichever profile
 * setChildData last stored. Marker animations start after a random delay through a Handler that
 * holds only weak references.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.FamilyTimeModes;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.ObserverNetworkImageView;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * View for a family overview card.<br/>
 * User should provide xml properties for default data, but after connecting to the web server
 * and actually reading the information, the card should be set with the setChildData method.
 */
public class FamilyOverviewCardView extends RelativeLayout {

    private final String TAG = "FamilyOverviewCardView";

    /**
     * Read by both click handlers and stays "1" until setChildData runs; the power button passes
     * it to Integer.parseInt, which throws NumberFormatException on a non-numeric id.
     */
    private String mProfileId = "1";
    private FontedTextView mNameTextView; // childs name
    private FontedTextView mStatusTextView; // Childs status(not shared device)
    private ImageView mMarkerImageView; // green/red/gray marker on the showed child
    private ImageView mChildSexImageView; // image that tells the sex of the child
    private ObserverNetworkImageView mPhotoImageView; // childs photo
    private ImageView mSharedDeviceCompImageView; // "not installed on my child" image in buttom of profileImage
    private ImageView mShareDeviceTabletImageView; // "not installed on my child" image in buttom of profileImage
    private ImageView mHasAlertsImageView; // image for existing notifications
    private FontedTextView bypassStatusTextView; // text for bypass status data
    private View bgView;
    private ImageView mPowerButton;
    private View mMask;

    public FamilyOverviewCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Inflates the card layout into this view, so the findViewById lookups below only find
        // views after this call.
        RelativeLayout.inflate(context, R.layout.family_overview_card, this);

        mNameTextView = findViewById(R.id.family_overview_card_name);
        mStatusTextView = findViewById(R.id.family_overview_card_status);
        mMarkerImageView = findViewById(R.id.family_overview_card_marker);
        mChildSexImageView = findViewById(R.id.family_overview_card_child_sex_ImageView);
        mPhotoImageView = findViewById(R.id.family_overview_card_photo);
        mSharedDeviceCompImageView = findViewById(R.id.family_overview_card_device_comp_ImageView);
        mShareDeviceTabletImageView = findViewById(R.id.family_overview_card_device_tablet_ImageView);
        mHasAlertsImageView = findViewById(R.id.family_overview_card_alerts_ImageView);
        mMask = findViewById(R.id.mask);
        mPowerButton = findViewById(R.id.powerButton);
        bgView = findViewById(R.id.View1);
        bypassStatusTextView = findViewById(R.id.byPass_status);

        // Opens the notification screen for the current profile; if the context is not a
        // FamilyOverviewActivity, the cast throws and the catch turns the click into a no-op.
        mHasAlertsImageView.setOnClickListener(view -> {
            if (view.equals(mHasAlertsImageView)) {
                try {
                    ((FamilyOverviewActivity) view.getContext()).startChildNotificationActivity(mProfileId);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // This cast and Integer.parseInt sit outside any try block, so a different host context or
        // a non-numeric mProfileId throws when the button is tapped.
        mPowerButton.setOnClickListener(view -> {
            ((FamilyOverviewActivity) view.getContext()).enableFamilyTimeForChild(Integer.parseInt(mProfileId));
        });
        //init the customized data from the user(or defaults)
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FamilyOverviewCardView);
        // The XML name and status are placeholders until setChildData overwrites them; recycle
        // must come after both reads because the TypedArray cannot be used once recycled.
        if (a != null) {
            mNameTextView.setText(a.getString(R.styleable.FamilyOverviewCardView_cardName));
            mStatusTextView.setText(a.getString(R.styleable.FamilyOverviewCardView_cardStatus));
            a.recycle();
        }
    }

    /**
     * Returns a delay from 0 to 2999 ms, which staggers the start of each card's marker animation.
     */
    private int getRandomDelay()
    {
        Random random = new Random();
        return random.nextInt(3000);
    }
    /**
     * Sets the background first, then the overlay icons; the install status only matters for
     * genders other than BOY and GIRL.
     */
    private void initDefaultImages(Gender gender, ChildInstallStatus childInstallStatus) {
        setDefaultBackground(gender);
        setDefaultImages(gender, childInstallStatus);
    }

    /**
     * Clears both the image and the background resource, so a previous marker, possibly an
     * animation, does not show under the new one.
     */
    private void removeOldCucumberPicture() {
        mMarkerImageView.setImageResource(0);
        mMarkerImageView.setBackgroundResource(0);
    }

    private void setChildActivity(String description) {
        mStatusTextView.setText(description);
    }

    /**
     * Picks the marker from the response's marker color. Gray, NA and any other value get a static
     * gray resource. Red and green get animation resources, whose AnimationDrawable is started
     * later by a CucumberAnimHandler.
     */
    private void setCucumberDrawable(ChildDataResponseEntity childDataResponseEntity) {
        //PRESENTATION HELPER
        removeOldCucumberPicture();
        mMarkerImageView.setVisibility(View.VISIBLE);
        switch (childDataResponseEntity.getMarkerColor()) {
            case COLOR_GRAY:
            case COLOR_NA:
                mMarkerImageView.setImageResource(CucumberFactory.getGrayCucumber(childDataResponseEntity));
                break;
            case COLOR_RED:
                mMarkerImageView.setImageDrawable(getResources().getDrawable(CucumberFactory.getRedCucumberResourceWithAnim(childDataResponseEntity)));
                AnimationDrawable animationDrawable = (AnimationDrawable)mMarkerImageView.getDrawable();
                if (animationDrawable != null)
                {
                    // Each call makes a new handler bound to the current thread's looper; the
                    // delayed message starts the animation after up to about 3 seconds.
                    new CucumberAnimHandler(getContext(), animationDrawable).sendEmptyMessageDelayed(0, getRandomDelay());
                }
                break;
            case COLOR_GREEN:
                mMarkerImageView.setImageDrawable(getResources().getDrawable(CucumberFactory.getCucumberResourceWithAnim(childDataResponseEntity)));
                animationDrawable = (AnimationDrawable)mMarkerImageView.getDrawable();
                if (animationDrawable != null)
                {
                    new CucumberAnimHandler(getContext(), animationDrawable).sendEmptyMessageDelayed(0, getRandomDelay());
                }
                break;
            default:
                mMarkerImageView.setImageResource(CucumberFactory.getGrayCucumber(childDataResponseEntity));
                break;
        }
    }

    /**
     * Sets both the placeholder and the error image of the network photo, so a failed load shows
     * the same gender background.
     */
    private void setDefaultBackground(Gender gender) {
        //PRESENTATION HELPER
        int profilePicResal = R.drawable.device_back; // fallback for any other gender

        switch (gender) {
            case BOY:
                profilePicResal = R.drawable.boy_back;
                break;
            case GIRL:
                profilePicResal = R.drawable.girl_back;
                break;
        }

        mPhotoImageView.setVisibility(View.VISIBLE);
        mPhotoImageView.setDefaultImageResId(profilePicResal);
        mPhotoImageView.setErrorImageResId(profilePicResal);
    }

    /**
     * BOY and GIRL show their figure and hide both shared-device icons. Every other gender hides
     * the figure and lets showSharedDeviceImages choose the device icons from the install status.
     */
    private void setDefaultImages(Gender gender, ChildInstallStatus childInstallStatus) {
        //PRESENTATION HELPER
        mChildSexImageView.setVisibility(View.VISIBLE);
        mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
        mShareDeviceTabletImageView.setVisibility(View.VISIBLE);
        switch (gender) {
            case BOY:
                mChildSexImageView.setImageResource(R.drawable.boy_fig);
                mSharedDeviceCompImageView.setVisibility(View.GONE);  // means a kid
                mShareDeviceTabletImageView.setVisibility(View.GONE);  // means a kid
                break;
            case GIRL:
                mChildSexImageView.setImageResource(R.drawable.girl_fig);
                mSharedDeviceCompImageView.setVisibility(View.GONE);  // means a kid
                mShareDeviceTabletImageView.setVisibility(View.GONE);  // means a kid
                break;
            case NA_AKA_IT:
                mChildSexImageView.setVisibility(View.GONE);
                showSharedDeviceImages(childInstallStatus);
                break;
            case UNKNOWN:
                mChildSexImageView.setVisibility(View.GONE);
                showSharedDeviceImages(childInstallStatus);
                break;
            default:
                mChildSexImageView.setVisibility(View.GONE);
                showSharedDeviceImages(childInstallStatus);
                break;
        }
    }
    /**
     * Open hides the mask and the power button. Block shows both, letting the power button call
     * enableFamilyTimeForChild. Disable shows only the mask. A reached daily quota equal to the
     * block key is applied last and wins: mask on, power button hidden. A mode matching none of
     * the three keys leaves both views as they were.
     */
    private void setFamilyTimeMode(int familyTime,int reachDailyQuota)
    {
        if (familyTime == FamilyTimeModes.ACTION_OPEN.key())
        {
            mMask.setVisibility(GONE);
            mPowerButton.setVisibility(GONE);
        }
        else if (familyTime == FamilyTimeModes.ACTION_BLOCK.key())
        {
            mMask.setVisibility(VISIBLE);
            mPowerButton.setVisibility(VISIBLE);
        }
        else if (familyTime == FamilyTimeModes.ACTION_DISABLE.key())
        {
            mMask.setVisibility(VISIBLE);
            mPowerButton.setVisibility(GONE);
        }
        if (reachDailyQuota == FamilyTimeModes.ACTION_BLOCK.key())
        {
            mMask.setVisibility(VISIBLE);
            mPowerButton.setVisibility(GONE);
        }

    }
    /**
     * A null status or one not listed hides both icons. Example: INSTALLED_MOBILE shows only the
     * tablet icon, while INSTALLED_BOTH, UNKNOWN and NOT_INSTALLED show both.
     */
    private void showSharedDeviceImages(ChildInstallStatus childInstallStatus) {
        //PRESENTATION HELPER
        boolean showSharedDeviceCompImage = false;
        boolean showSharedDeviceTabletImage = false;

        if (childInstallStatus != null) {
            switch (childInstallStatus) {
                case INSTALLED_BOTH:
                case UNKNOWN:
                case NOT_INSTALLED:
                    showSharedDeviceCompImage = true;
                    showSharedDeviceTabletImage = true;
                    break;
                case INSTALLED_SHARED_DEVICE:
                    showSharedDeviceCompImage = true;
                    break;
                case INSTALLED_MOBILE:
                    showSharedDeviceTabletImage = true;
                    break;
                default:
                    break;
            }
        }
        mSharedDeviceCompImageView.setVisibility(showSharedDeviceCompImage ? View.VISIBLE : View.GONE);
        mShareDeviceTabletImageView.setVisibility(showSharedDeviceTabletImage ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the alerts icon when at least one unread row exists for this profile; LIMIT 1 is
     * enough because the query only tests whether a row exists. The profile id is bound as a query
     * argument. Any database exception is logged and leaves the icon's visibility unchanged.
     */
    public void setAlarms(String profileId) {

        try {
            NotificationDbHelper dbHelper = NotificationDbHelper.getInstance(getContext().getApplicationContext());
            SQLiteDatabase database = dbHelper.getDatabase();
            String selectQuery = "SELECT * FROM notifications_received_v3 WHERE "
                    + NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID + "=? AND "
                    + NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ + "=0 LIMIT 1 ";
            final Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(profileId)});
            if (cursor.getCount() > 0) {
                mHasAlertsImageView.setVisibility(VISIBLE);
            } else {
                mHasAlertsImageView.setVisibility(GONE);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), "readFromDb: DB cannot read from: notifications_received_v3", e);
        }
    }
    /**
     * Only a value of 1 changes anything: an opaque red background, white status texts and a
     * visible bypass label. Other values leave the current colors and visibility as they are.
     */
    public void setBypassStatusTextView(int isBypassMode) {
        if (isBypassMode==1) {
            bgView.setBackgroundColor(0xFFF10F0F);
            bypassStatusTextView.setTextColor(Color.WHITE);
            mStatusTextView.setTextColor(Color.WHITE);
            bypassStatusTextView.setVisibility(VISIBLE);
        }
    }
    /**
     * sets the data after reading from the server.
     */
    public void setChildData(ChildDataResponseEntity childDataResponseEntity) {

        setName(childDataResponseEntity.getName());
        // Default images go in before the photo load, so the gender placeholders are in place
        // while the image loads.
        initDefaultImages(childDataResponseEntity.getGender(), childDataResponseEntity.getInstallStatus());
        setBypassStatusTextView(childDataResponseEntity.getBypassMode());
        // A successful photo load hides the gender and device overlays; on error, the defaults set
        // above stay in place.
        mPhotoImageView.setResponseObserver(new ObserverNetworkImageView.ResponseObserver() {
            @Override
            public void onSuccess() {
                mChildSexImageView.setVisibility(GONE);
                mSharedDeviceCompImageView.setVisibility(GONE);
                mShareDeviceTabletImageView.setVisibility(GONE);
            }

            @Override
            public void onError() {

            }
        });
        mPhotoImageView.setImageUrl(childDataResponseEntity.getPicUrl(), Communicator.getInstance().getImageLoader());
        // The alerts query uses the incoming profile id directly. mProfileId is updated right
        // after, so from then on the click handlers target this child.
        setAlarms(childDataResponseEntity.getProfileId());
        mProfileId = childDataResponseEntity.getProfileId();

        setCucumberDrawable(childDataResponseEntity);
        setChildActivity(childDataResponseEntity.getChildActivityDescription());
        setFamilyTimeMode(childDataResponseEntity.getFamilyTimeMode(),childDataResponseEntity.getReachedDailyQuota());

    }

    public void setName(String name) {
        mNameTextView.setText(name);
    }

    public void setStatus(String status) {
        mStatusTextView.setText(status);
    }


    /**
     * Static, and holds only weak references, so a pending delayed message does not keep the
     * context or the drawable alive. If either has been collected by the time the message arrives,
     * handleMessage does nothing.
     */
    private static class CucumberAnimHandler extends Handler {
        WeakReference<Context> contextRef;
        WeakReference<AnimationDrawable> animationRef;

        public CucumberAnimHandler(Context context, AnimationDrawable animationDrawable) {
            contextRef = new WeakReference<>(context);
            animationRef = new WeakReference<>(animationDrawable);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            AnimationDrawable animation = animationRef.get();
            if (context != null && animation != null)
            {
                animation.start();
            }
        }
    }
}
