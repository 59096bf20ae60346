/*
 * Shows a list of Facebook social-user rows, keeps one of them selected and reports selection and
 * settings changes to an outer IOnSocialUserSettingsChange listener. setData builds the rows,
 * sorts them and picks the initial selection. After that, row clicks go through
 * FacebookSocialUserClickListener, and per-row setting changes go through an anonymous listener
 * that rechecks the selection. While a change is pending, the progress bar is shown and the rows
 * are disabled until the caller calls refresh or hideProgressBar. The toggle button expands or
 * collapses every row at once.
 */
package com.ixrania.surfie.views.social;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.core.view.ViewCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.views.FacebookSocialUserView;

import java.util.Arrays;
import java.util.Comparator;

public class MultipleFacebookAccountsView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton expandViewToggleButton;
	//facebook social user holder
	private LinearLayout mLinearLayout;
    private View mProgressBar;
    private View mFaderView;
	private FacebookSocialUserClickListener mFacebookSocialUserClickListener;
	//selected social user
	private FacebookSocialUserView mSelectedFacebookUser;
	private IOnSocialUserSettingsChange mListener;
	String mInitialUserId = "";
    /**
     * Time of the last accepted row click, taken from SystemClock.elapsedRealtime, used to drop
     * clicks that come within 500 ms.
     */
    private long mLastClickTime = 0;

	public MultipleFacebookAccountsView(Context context) {
		super(context);
		init();
	}

	public MultipleFacebookAccountsView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	public MultipleFacebookAccountsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init();
	}

	private void addAccountView(FacebookSocialUserView view) {
		mLinearLayout.addView(view);
	}

    @SuppressLint("NewApi")
    private void animateLayoutChanges() {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            // Only CHANGING is enabled, so size or position changes of this layout's children
            // animate, while children that are added or removed appear and vanish at once.
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            setLayoutTransition(transition);		}
    }

    private void applyFaderBasedOnLayoutDirection() {
        // Posted so the layout direction is read on a later pass of the UI thread, after the view
        // has been attached and its direction resolved.
        mFaderView.post(() -> {
            // Left-to-right layouts get the left fader and right-to-left layouts get the right
            // fader.
            if (ViewCompat.getLayoutDirection(mFaderView) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                mFaderView.setBackground(getContext().getResources().getDrawable(R.drawable.tab_title_left_fader));
            } else {
                mFaderView.setBackground(getContext().getResources().getDrawable(R.drawable.tab_title_right_fader));
            }
        });
    }

	private void changeSocialUser(SocialUserEntity data) {
	    // The outer listener may not be set yet, in which case the change is not reported.
	    if (mListener != null) {
            mListener.onSocialUserChanged(data);
        }
    }

	/**
	 * Clears the last-shown flag on every row, then sets it on the only row whose action is HIDE
	 * when exactly one such row exists. With none or with two or more HIDE rows, no row keeps the
	 * flag.
	 */
	private void checkLastShownUser() {
		SocialUserActions action;
		int shownFBCount = 0;
		FacebookSocialUserView lastShow = null;

		int childCount = mLinearLayout.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			FacebookSocialUserView view = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
			action = view.getAction();
			view.setLastFacebookShown(false);
			if (action == SocialUserActions.HIDE) {
				lastShow = view;
                ++shownFBCount;
			}
		}

		if (shownFBCount == 1) {
			lastShow.setLastFacebookShown(true);
		}
	}

	/**
	 * If the selected row's action is no longer HIDE, moves the selection to the first row in list
	 * order whose action is HIDE and reports that row's tag entity as the new social user. If no
	 * row qualifies, the selection stays. This requires that a row is already selected.
	 */
	private void checkSelectedUser() {
		SocialUserActions action = mSelectedFacebookUser.getAction();
		if (action == SocialUserActions.HIDE) {
			return;
		}

		int childCount = mLinearLayout.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			FacebookSocialUserView view = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
			action = view.getAction();
			if (action == SocialUserActions.HIDE) {
				swapSelectedView(view);
                changeSocialUser((SocialUserEntity)view.getTag());
				return;
			}
		}
	}

	/**
	 * Do all the initializing here.
	 */
	private void init() {
	    // Inflation must come first, because every findViewById below searches the inflated
	    // layout.
	    inflate(getContext(), R.layout.multiple_facebook_accounts_view, this);
        animateLayoutChanges();
        mLinearLayout = findViewById(R.id.multiple_facebook_accounts_view_linearLayout);
        expandViewToggleButton = findViewById(R.id.multiple_facebook_accounts_toggleButton);
        expandViewToggleButton.setOnCheckedChangeListener(this);
        mFacebookSocialUserClickListener = new FacebookSocialUserClickListener();
        setBackgroundResource(R.drawable.multiple_facebook_accounts_view_background);
		mProgressBar = findViewById(R.id.progressbar);
        mFaderView = findViewById(R.id.fader_view);
        applyFaderBasedOnLayoutDirection();
	}

	/**
	 * Passing false shows the progress bar and disables every row; passing true hides the bar and
	 * re-enables the rows, which is how refresh ends a pending change.
	 */
	private void setChildrenEnabled(boolean enable) {
		mProgressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
		int childCount = mLinearLayout.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			((FacebookSocialUserView)mLinearLayout.getChildAt(i)).setEnable((enable));
		}
	}

	/**
	 * Precondition: a row is already selected. The old row is deselected before the field is
	 * replaced, so only one row carries the selected state.
	 */
	private void swapSelectedView(View view) {
        mSelectedFacebookUser.setSelected(false);
		mSelectedFacebookUser = (FacebookSocialUserView)view;
        mSelectedFacebookUser.setSelected(true);
    }

	/**
	 * Valid only after setData has chosen a selected row; before that the field is null.
	 */
	public int getPhotoHeight()	{
	    return mSelectedFacebookUser.getPhotoHeight();
	}
	
    public String getSelectedSocialUserId() {
        if (mSelectedFacebookUser != null) {
            return mSelectedFacebookUser.getProfileId();
        }

        // Returned when no row has been selected yet, that is, before setData has run with
        // non-empty input.
        return "-1";
    }

    public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle's checked state is pushed to every row, so one toggle expands or collapses
        // all of them.
        setExpandViewEnabled(isChecked);
    }

    public void refresh() {
		setChildrenEnabled(true);
	}

    /**
	 * Adds a view for every social user and selects the first one, or the one matching defaultId.
	 * @param entities Entities containing data for the items in this view
	 * @param defaultId Id of the social user to select
	 */
	public void setData (SocialUserEntity[] entities, String defaultId) {
		SocialUserEntity firstUser = null;

		// Null or empty input leaves the view untouched and sends no notification.
		if (entities == null || entities.length == 0) {
			return;
		}
        // The expand toggle is shown only when there is more than one account.
        expandViewToggleButton.setVisibility(entities.length > 1 ? View.VISIBLE : View.GONE);
		FacebookSocialUserView currentFirstSocialUserView = null;
		boolean isFirstItem = true;

		// Sorts the caller's array in place, in descending order of
		// getComparatorSocialUserActionValues. For values 2 and 5, compare(2, 5) returns 3, so the
		// 5 comes first.
		Arrays.sort(entities, new Comparator<SocialUserEntity>() {
			@Override
			public int compare(SocialUserEntity a, SocialUserEntity b) {
				return b.getComparatorSocialUserActionValues() - a.getComparatorSocialUserActionValues();
			}
		});

		for (SocialUserEntity entity : entities) {
			FacebookSocialUserView view = new FacebookSocialUserView(getContext());
			// Each row's listener forwards the event to mListener, then disables all rows and
			// shows the progress bar until refresh is called. mListener must be set before rows
			// fire events.
			view.setOnSocialUserSettingsChange(new IOnSocialUserSettingsChange() {
				@Override
				public void onSocialUserChanged(SocialUserEntity data) {
					mListener.onSocialUserChanged(data);
					setChildrenEnabled(false);
				}

				@Override
				public void onSocialUserSettingsChange(String socialUserId, SocialUserActions action) {
					mListener.onSocialUserSettingsChange(socialUserId, action);
					// After a setting change, the last-shown flag and the selection are
					// recomputed, because the change may alter which rows have the HIDE action.
					checkLastShownUser();
					checkSelectedUser();
					setChildrenEnabled(false);
				}
			});
			view.setOnClickListener(mFacebookSocialUserClickListener);
			view.setData(entity);
			addAccountView(view);

			// The first row is chosen by default, and any row whose id equals defaultId replaces
			// it; if several rows match, the last match wins. For example, with ids A, B and C, a
			// defaultId of B selects B, and a defaultId of X leaves A selected.
			if ((isFirstItem) || (entity.getId().equals(defaultId))) {
				if (isFirstItem) {
					isFirstItem = false;
				}

				currentFirstSocialUserView = view;
				firstUser = entity;
			}
		}
		// entities is non-empty here, so at least the first row was chosen and the selection is
		// non-null.
		mSelectedFacebookUser = currentFirstSocialUserView;
        mSelectedFacebookUser.setSelected(true);

        // Reports the initial selection to the listener even though no click has happened.
        changeSocialUser(firstUser);
	}

    public void setExpandViewEnabled(boolean isEnabled) {
        int childCount = mLinearLayout.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            ((FacebookSocialUserView)mLinearLayout.getChildAt(i)).setExpandViewEnabled(isEnabled);
        }
    }

	public void setOnSocialUserSettingsChange (IOnSocialUserSettingsChange listener) {
	    mListener = listener;
    }

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

    /**
     * Ignores clicks within 500 ms of the last accepted click, and ignores clicks on the row that
     * is already selected. Otherwise it shows the progress bar, moves the selection and reports
     * the clicked row's tag entity.
     */
    private class FacebookSocialUserClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Example: after a click accepted at 1000 ms, a click at 1300 ms is dropped because
            // 300 is less than 500. A dropped click does not update the timestamp, so a click at
            // 1600 ms is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // The timestamp is updated before the selected-row check, so a click on the selected
            // row also starts a new 500 ms window.
            mLastClickTime = SystemClock.elapsedRealtime();

            if(view == mSelectedFacebookUser) {
                return;
            }

            mProgressBar.setVisibility(View.VISIBLE);

            swapSelectedView(view);
            SocialUserEntity socialUser = (SocialUserEntity) view.getTag();
            changeSocialUser(socialUser);
        }
    }

}
