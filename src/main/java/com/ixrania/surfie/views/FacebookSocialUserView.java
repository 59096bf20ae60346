/*
 * Shows one social user as a vertical card: photo, name, social-type badge and a show/hide button.
 * setData fills it from a SocialUserEntity and collapses it. Pressing the button flips the stored
 * action, re-dims the photo and reports the new status to IOnSocialUserSettingsChange. Photo
 * clicks go to the listener passed to setOnClickListener, with this view as the source. The
 * expanded flag and mLast decide what is visible and whether the button and photo respond.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;

import de.hdodenhof.circleimageview.CircleImageView;

public class FacebookSocialUserView extends LinearLayout implements View.OnClickListener {

	private final int ANIM_DURATION = 300;
	
	private boolean mIsExpanded = false;
	/**
	 * When true, setEnable always disables the button and photo clicks, whatever argument it gets.
	 */
	private boolean mLast = false;

	private IOnSocialUserSettingsChange mListener;
	/**
	 * Holds the listener given to the overridden setOnClickListener; it is only reached through
	 * the photo, never through the view itself.
	 */
	private OnClickListener mOnClickListener;

	private TextView mName;
	private Button mButton;

	private CircleImageView mSocialuserType;
	private CircleImageView mPhoto;
	private View mPhotoBackground;
	private View mPhotoLayout;
	private String profileId;
	private SocialUserActions mSocialUserAction;
	private SocialUserActions mSocialUserStatus;
	private SocialUserEntity mData;

	/**
	 * Reports the card itself, not the photo layout, as the clicked view.
	 */
	private class PhotoClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(FacebookSocialUserView.this);
			}
		}
	}

	public FacebookSocialUserView(Context context) {
		super(context);
		init();
	}

	public FacebookSocialUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FacebookSocialUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * On API 16+ only CHANGING is animated, that is, layout changes not caused by children being
	 * added or removed; the appearing and disappearing transitions stay off.
	 */
	@SuppressLint("NewApi")
	private void animateLayoutChanges() {
		if (Build.VERSION.SDK_INT >= 16) {
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			transition.disableTransitionType(LayoutTransition.APPEARING);
			transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
			transition.disableTransitionType(LayoutTransition.DISAPPEARING);
			transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
			setLayoutTransition(transition);
		}
	}
	
	/**
	 * Scales the photo background to 1 or 0. It is made visible when growing starts and set GONE
	 * only after shrinking ends, so both animations are seen.
	 */
	private void animateSetSelected(boolean selected) {
		float scale = selected ? 1 : 0;
		AnimatorListenerAdapter al;
		if (selected) {
			al = new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					mPhotoBackground.setVisibility(View.VISIBLE);
				}
			};
		} else {

			al = new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mPhotoBackground.setVisibility(View.GONE);
				}
			};
		}
		mPhotoBackground.animate().setDuration(ANIM_DURATION).scaleX(scale).scaleY(scale).setListener(al).start();
	}

	/**
	 * Every constructor calls this, so the child views exist before any setter runs. The final
	 * setEnable attaches the photo click listener.
	 */
	private void init() {
		inflate(getContext(), R.layout.facebook_social_user_view, this);
		setOrientation(VERTICAL);
		Resources res = getResources();
		setPadding(res.getDimensionPixelSize(R.dimen.padding_default), res.getDimensionPixelSize(R.dimen.facebook_social_user_padding_top), res.getDimensionPixelSize(R.dimen.padding_default), res.getDimensionPixelSize(R.dimen.facebook_social_user_padding_bottom));
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		animateLayoutChanges();
		
		mPhoto = (CircleImageView)findViewById(R.id.facebook_social_user_photo);
		mPhotoBackground = findViewById(R.id.facebook_social_user_photo_background);		
		mName = (TextView)findViewById(R.id.facebook_social_user_name);
		mButton = (Button)findViewById(R.id.facebook_social_user_button);
		mButton.setOnClickListener(this);
		
		mPhotoLayout = findViewById(R.id.facebook_social_user_photo_layout);
		mSocialuserType = (CircleImageView)findViewById(R.id.facebook_social_user_photo_type);
		setEnable(true);
	}

	/**
	 * Fades the photo, its background and the name; the button stays fully opaque.
	 */
	private void setHiddenAlpha(float alpha){
		mPhoto.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
		mPhotoBackground.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
		mName.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
	}
	
	/**
	 * Puts the numeric social type into the PS_SOCIAL_TYPE placeholder of the URL template; type 2
	 * puts "2" there.
	 */
	private void setUserType(int socialType){
		String url = GlobalDefinitions.gSocialLogoTinyImg.replace("PS_SOCIAL_TYPE", String.valueOf(socialType));
		Glide.with(getContext()).load(url).placeholder(R.drawable.avatar_fb).error(R.drawable.avatar_fb).into(mSocialuserType);
	}

	/**
	 * Expanded shows everything and enables controls unless the card is last. Collapsed hides the
	 * button, and hides the whole card when the pending action is SHOW, meaning the user is
	 * currently hidden.
	 */
	private void updateUI() {
		if (mIsExpanded){
			setVisibility(View.VISIBLE);
			mName.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.VISIBLE);
			if(!mLast)
				setEnable(true);
			else
				setEnable(false);
		} else {
			mButton.setVisibility(View.GONE);
			if (mSocialUserAction == SocialUserActions.SHOW){
				setVisibility(View.GONE);
				mName.setVisibility(View.GONE);
			}else{
				setVisibility(View.VISIBLE);
				mName.setVisibility(View.VISIBLE);
			}		
		}
	}

	public SocialUserActions getAction() {
		return mSocialUserAction;
	}

	public int getPhotoHeight() {
		return mPhotoLayout.getMeasuredHeight();
	}

	public String getProfileId() {
		return profileId;
	}

	/**
	 * The stored action is the opposite of the given status. HIDE stores SHOW and dims to 0.4;
	 * SHOW stores HIDE at full opacity. Any other value keeps the earlier action, and the button
	 * label follows that action.
	 */
	public void initSocialUserActions(SocialUserActions socialUserAction) {
		if (socialUserAction == SocialUserActions.HIDE) {
			mSocialUserAction = SocialUserActions.SHOW;
			setIsHiddenEnabled(true);
		} else if (socialUserAction == SocialUserActions.SHOW) {
			mSocialUserAction = SocialUserActions.HIDE;
			setIsHiddenEnabled(false);

		}
		if (mSocialUserAction != null) {
			mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
		}
	}

	/**
	 * Feeding the current action back as a status flips it. Action SHOW becomes HIDE, the photo is
	 * undimmed, and SHOW is reported as the new status. This reads mData, so setData must have
	 * supplied an entity.
	 */
	@Override
	public void onClick(View v) {
		setSocialUserActions(mSocialUserAction);
		if (mListener != null){
			mListener.onSocialUserSettingsChange(String.valueOf(mData.getId()), 
					mSocialUserAction == SocialUserActions.SHOW ? SocialUserActions.HIDE : SocialUserActions.SHOW);
		}
	}

	/**
	 * A null entity leaves the fields as they were, but the card is still collapsed.
	 */
	public void setData(SocialUserEntity data) {
		mData = data;
		if (mData != null){
			setName(mData.getName());				
			setImage(mData.getImageUrl());
			setSocialUserActions(mData.getStatus());
			setProfileId(String.valueOf(mData.getId()));
			setUserType(mData.getSocialType());
			setTag(mData);
		}
		setExpandViewEnabled(false);
	}
	
	/**
	 * A new PhotoClickListener is attached when enabled; null removes photo clicks.
	 */
	public void setEnable(boolean enabled) {
		if(mLast)
			enabled = false;
		mButton.setEnabled(enabled);
		mPhotoLayout.setOnClickListener(enabled ? new PhotoClickListener() : null);
	}

	public void setExpandViewEnabled(boolean expand) {
		mIsExpanded = expand;
		updateUI();
	}
	
	public void setImage(String imageUrl) {
		Glide.with(getContext()).load(imageUrl).placeholder(R.drawable.avatar_fb).error(R.drawable.avatar_fb).into(mPhoto);
	}

	public void setIsHiddenEnabled(boolean hidden) {
		// Hidden users are shown at 40% opacity, visible ones fully opaque.
		setHiddenAlpha(hidden ? 0.4f : 1f);
	}

	public void setLastFacebookShown(boolean isLast) {
		mLast = isLast;
		updateUI();
	}
	
	public void setName(String name) {
		mName.setText(name);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	public void setOnSocialUserSettingsChange(IOnSocialUserSettingsChange onSocialUserSettingsChanges){
		mListener = onSocialUserSettingsChanges;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	/**
	 * Selection also animates the photo background in or out.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		animateSetSelected(selected);
	}
	
	/**
	 * Works the same way as initSocialUserActions. onClick relies on this to flip the action, and
	 * setData uses it to apply the entity's status.
	 */
	public void setSocialUserActions(SocialUserActions socialUserAction) {
		if (socialUserAction == SocialUserActions.HIDE) {
			mSocialUserAction = SocialUserActions.SHOW;
			setIsHiddenEnabled(true);
		} else if (socialUserAction == SocialUserActions.SHOW) {
			mSocialUserAction = SocialUserActions.HIDE;
			setIsHiddenEnabled(false);

		}
		if (mSocialUserAction != null) {
			mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
		}
	}

}
