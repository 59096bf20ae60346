/*
 * A location-history panel that holds the horizontal strip of points, an address label that fades
 * when it changes, a heading built from the current child's name and gender, and a sliding device
 * drawer. The child's name and gender come from the hosting Context cast to IChildDataHolder, with
 * defaults when the cast fails. The drawer's state lives in directionFlag and deviceWindowMoved.
 * The container's touch listener, closeDeviceDrawer, forceCloseDeviceScreen and taps on the dimmed
 * background all change that state. When closed, the drawer is shifted right so that a 50 px strip
 * stays on screen. The more-options button is passed on to the IOnLocationFragmentSelected
 * listener.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.FontedTextView;

/**
 * Custom view to show the location history.
 */
public class LocationHistoryView extends RelativeLayout implements View.OnClickListener{


    /**
     * Becomes true on the first touch of the drawer or when closeDeviceDrawer slides it, and after
     * that closeDeviceDrawer no longer animates.
     */
    private boolean deviceWindowMoved = false;
    /**
     * Pixels of the drawer left visible when closed: the drawer is translated by its width minus
     * this value, so a 400 px drawer moves to 350.
     */
    private int closeAmount = 50;

    private LocationScrollView mPointsScrollView;
    private FontedTextView mLocationTextView;
    private FontedTextView mProfileText;
    private ImageView mMoreOptionsView;
    private View mLocationBackground;
    private IOnLocationFragmentSelected mLocationFragmentSelectedListener;

    private RelativeLayout mDeviceListContainer;
    private ListView mDeviceView;
    /**
     * Background shown behind the open drawer; taps on it reach onClick's default branch, which
     * closes the drawer.
     */
    private View mDevicesBgScreen;

    private int directionFlag =2;    //1 - window open, 2 - window closed


    private static final int DURATION = 250;


    /**
     * C'tor.
     * Initializing the points scroll view
     * And the address text view
     *
     * @param context
     * @param attrs
     */
    public LocationHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate the history view
        inflate(context, R.layout.location_history_view, this);

        mPointsScrollView = (LocationScrollView) this.findViewById(R.id.location_history_points_scrollView);
        mLocationTextView = (FontedTextView) this.findViewById(R.id.location_scrolls_address_TextView);
        mMoreOptionsView = (ImageView) this.findViewById(R.id.location_more_options_ImageButton);
        mLocationBackground = this.findViewById(R.id.background_color_mask);

        mMoreOptionsView.setOnClickListener(this);

        mProfileText = (FontedTextView)this.findViewById(R.id.textView1);
        // The gendered heading resource is a format string, and its argument is filled with the
        // child's name.
        mProfileText.setText(String.format(
                CustomString.byGender(R.array.location_history_locations_from,
                        getChildGender(),
                        getContext())
                ,getChildName()));

        mDevicesBgScreen = this.findViewById(R.id.devicesOpenScreenBg);
        mDevicesBgScreen.setOnClickListener(this);

        mDeviceView = (ListView) this.findViewById(R.id.devicesList);
        mDeviceListContainer = (RelativeLayout)this.findViewById(R.id.historyDeviceListContianer);

        // Turns a horizontal drag on the drawer into an open or a close by comparing the x of
        // ACTION_DOWN with the x of ACTION_UP.
        mDeviceListContainer.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int upX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Set on every touch event, so a later closeDeviceDrawer layout pass does not
                // slide the drawer again.
                deviceWindowMoved = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    // ACTION_DOWN must be consumed for this view to receive the matching
                    // ACTION_UP.
                    return true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();

                    // A drag to the right of more than 30 px while the drawer is open closes it;
                    // for example, down at 100 and up at 150 gives 50.
                    if (((upX - downX) > 30) && directionFlag !=2)
                    {
                        forceCloseDeviceScreen();
                    }
                    else if ((downX - upX) > -30 && directionFlag !=1 ) {
                        directionFlag = 1;
                        mDevicesBgScreen.setVisibility(View.VISIBLE);
                        ObjectAnimator deviceAnimation = ObjectAnimator
                                .ofFloat(mDeviceListContainer, View.TRANSLATION_X, 0);

                        deviceAnimation.setDuration(1000);
                        deviceAnimation.start();
                    }

                    return true;
                }
                return false;
            }
        });
    }


    /*
    Private Methods
     */

    /** getChildGender
     * @return the gender of the current kid;
     *
     */
    private Gender getChildGender() {
        try {
            // A Context that does not implement IChildDataHolder throws ClassCastException here;
            // it is caught and logged, and the gender falls back to UNKNOWN.
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            if (iChildDataHolder != null) {
                return iChildDataHolder.getChildGender();
            }
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        return Gender.UNKNOWN;
    }

    /** getChildName
     * @return the name of the current kid;
     *
     */
    private String getChildName() {
        try {
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            if (iChildDataHolder != null) {
                return iChildDataHolder.getChildName();
            }
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), getContext().getClass().getSimpleName() + "must implement IChildDataHolder", e);
        }

        // Used when the Context cannot supply a name: the default name entry for an unknown
        // gender.
        return CustomString.byGender(R.array.default_child_name, Gender.UNKNOWN, getContext().getApplicationContext());
    }


    /**
     * Setting a fontedTextView string with an animation
     *
     * @param locationTextView - the fonted text view
     * @param address          - the string to set
     */
    private void setFontedTextViewString(final FontedTextView locationTextView, final String address) {
        ObjectAnimator alphaDown = ObjectAnimator.ofFloat(locationTextView, "alpha", 0f);
        alphaDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The text is swapped only once the label is fully transparent, so the change
                // itself is never visible.
                locationTextView.setText(address);
            }
        });

        ObjectAnimator alphaUp = ObjectAnimator.ofFloat(locationTextView, "alpha", 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION).setInterpolator(new DecelerateInterpolator());

        // Fades out and then back in, each step taking 250 ms, so a change takes about 500 ms in
        // all.
        animatorSet.play(alphaDown).before(alphaUp);
        animatorSet.start();
    }

    /**
     * Showing more options
     */
    private void showMoreOptions() {
        if (mLocationFragmentSelectedListener != null) {
            mLocationFragmentSelectedListener.onLocationFragmentSelected(LocationActionTypes.MORE_OPTIONS);
        }
    }

    /*
    Public Methods
     */

    /**
     * Adding a point to the scroll (simply adds it to the add method in the scroll view)
     *
     * @param locationHistoryPointView - the view to add
     */
    public void addPoint(LocationHistoryPointView locationHistoryPointView)
    {
        mPointsScrollView.addPoint(locationHistoryPointView);
    }


    public void closeDeviceDrawer() {
        // Waits for the next layout pass, because before layout getWidth can be 0, which would
        // give a translation of -50 instead of the closed position.
        mDeviceListContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed right away so the slide runs on a single layout pass and not on every
                // later relayout.
                mDeviceListContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Skipped if the user has already touched the drawer or the drawer has already
                // been slid closed.
                if (!deviceWindowMoved) {
                    deviceWindowMoved = true;
                    ObjectAnimator deviceAnimation = ObjectAnimator
                            .ofFloat(mDeviceListContainer, View.TRANSLATION_X, mDeviceListContainer.getWidth() - closeAmount);

                    deviceAnimation.setDuration(1000);
                    deviceAnimation.start();
                }
            }
        });
    }

    public void forceCloseDeviceScreen()
    {
        // Marks the drawer closed before animating, so the touch listener's close branch and
        // onClick's default branch stop acting until the drawer is opened again.
        directionFlag = 2;
        mDevicesBgScreen.setVisibility(View.GONE);
        ObjectAnimator deviceAnimation = ObjectAnimator
                .ofFloat(mDeviceListContainer, View.TRANSLATION_X, mDeviceListContainer.getWidth() - closeAmount);

        deviceAnimation.setDuration(1000);
        deviceAnimation.start();
    }

    /**
     * Handling clicks inside the history view (the more options button and the devices background)
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_more_options_ImageButton:
                showMoreOptions();
                break;
            default:
                // In this class the only other view given this listener is the dimmed background,
                // so a tap outside the open drawer closes it.
                if(directionFlag == 1)
                {
                    forceCloseDeviceScreen();
                }
                break;
        }
    }

    /**
     * Removing all points from the scroll view
     */
    public void removePoints() {
        mPointsScrollView.removePoints();
    }

    /**
     * Setting the address text view
     *
     * @param address - the new address
     */
    public void setAddressString(String address) {
        setFontedTextViewString(mLocationTextView, address);
    }

    public void setDeviceListAdapter(HistoryDeviceListAdapter deviceAdapter) {
        // A null adapter is ignored, and the previous adapter stays in place.
        if (deviceAdapter != null) {
            mDeviceView.setAdapter(deviceAdapter);
        }
    }


    public void setNoLocations() {
        // Replaces the address text directly, without the fade that setAddressString uses.
        mLocationTextView.setText(
                String.format(
                        CustomString.noLocationByGender(getChildGender(), getContext())
                        , getChildName())
        );
    }


    /**
     * Attaching the listener for clicks inside the history view
     * (the more options button is in the history view)
     *
     * @param onLocationFragmentSelectedListener
     */
    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelectedListener) {
        mLocationFragmentSelectedListener = onLocationFragmentSelectedListener;
    }


    public void toggleDevicesVisibility(boolean shouldShow) {
        mDeviceListContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Turning on/off the location history view
     *
     * @param shouldToggle - true turns off, false to on
     */
    public void toggleEmptyScreen(boolean shouldToggle) {
        // Only these two views change; the points strip and the address label keep their
        // visibility.
        if (shouldToggle) {
            mLocationBackground.setVisibility(View.GONE);
            mProfileText.setVisibility(View.GONE);
        } else {
            mLocationBackground.setVisibility(View.VISIBLE);
            mProfileText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The header resource takes two arguments, the child's name and then the device name; the
     * annotation only silences the lint check on that format string.
     */
    @SuppressLint("StringFormatInvalid")
    public void updateDeviceHeader(String currentDeviceName) {
        FontedTextView devicesHeader = (FontedTextView)this.findViewById(R.id.devicesHeader);
        String s = String.format(getResources().getString(R.string.location_device_header), getChildName(), currentDeviceName);
        devicesHeader.setText(s);
    }
}
