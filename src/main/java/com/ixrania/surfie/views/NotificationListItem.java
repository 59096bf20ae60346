/*
 * Renders one row of a notification list and switches it between an unread and a read look by
 * swapping the background color of the inner layout and the font of both text views. Translation
 * is redirected to the inner layout, so the swipe-out animation moves the content while this
 * container stays in place. Each row starts unread.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class NotificationListItem extends LinearLayout {
	private FontedTextView mDateTextView;
	private ImageView mIconImageView;
	private final int mNewNotificationColor;
	private final int mOldNotificationColor;

	private final String mNewNotificationFont;
	private final String mOldNotificationFont;

	private FontedTextView mMessageTextView;

	private ViewGroup mNotificationsListItemLayout;
	private NetworkImageView mPicture;

	public NotificationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflation must come first, because every findViewById below reads from the views it
		// attaches to this container.
		inflate(getContext(), R.layout.notification_list_item, this);

		// inner components
		mIconImageView = (ImageView) findViewById(R.id.notifications_list_item_image);
		mMessageTextView = (FontedTextView) findViewById(R.id.notifications_list_item_message_text);
		mDateTextView = (FontedTextView) findViewById(R.id.notifications_list_item_date_text);
		mNotificationsListItemLayout = (ViewGroup) findViewById(R.id.notifications_list_item_layout);
		mPicture = (NetworkImageView) findViewById(R.id.notifications_list_item_image1);
		// The placeholder is what Volley's NetworkImageView shows until a URL's image has loaded.
		if (mPicture != null) {
			mPicture.setDefaultImageResId(R.drawable.battery0);
			
		}
		
		// colors and fonts for new / old notifications
		Resources resources = getResources();

		// Colors and fonts are read once and must be set before setNotificationUnread runs at the
		// end, since it reads them.
		mNewNotificationColor = resources.getColor(R.color.notifications_list_item_new_background_color);
		mOldNotificationColor = resources.getColor(R.color.notifications_list_item_old_background_color);

		mNewNotificationFont = resources.getString(R.string.font_notification_list_item_new_notification);
		mOldNotificationFont = resources.getString(R.string.font_notification_list_item_old_notification);

		setNotificationUnread();
	}

	private void setNotificationUnread() {
		mNotificationsListItemLayout.setBackgroundColor(mNewNotificationColor);
		mMessageTextView.setFont(mNewNotificationFont);
		mDateTextView.setFont(mNewNotificationFont);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "drawing")
	public float getTranslationX() {
		// Reports the inner layout's offset, matching setTranslationX, so an animator reading the
		// property sees the value it wrote.
		return mNotificationsListItemLayout.getTranslationX();
	}

	public void setNotificationDate(String date) {
		mDateTextView.setText(date);
	}

	public void setNotificationIcon(int iconId) {
		mIconImageView.setImageResource(iconId);
	}
	
	public void setNotificationImageUrl(String url) {
		// A null or empty URL falls back to the icon and hides the picture; otherwise the icon is
		// hidden and the picture loads through the shared Communicator image loader.
		if (url == null || url.isEmpty()) {
			mIconImageView.setVisibility(View.VISIBLE);
			mPicture.setVisibility(View.GONE);
			return;
		}
		mIconImageView.setVisibility(View.GONE);
		mPicture.setVisibility(View.VISIBLE);
		mPicture.setImageUrl(url, Communicator.getInstance().getImageLoader());
	}

	public void setNotificationMessage(String messageText) {
		mMessageTextView.setText(messageText);
	}

	/**
	 * true applies the old color and font, false the new ones.
	 */
	public void setNotificationRead(boolean isRead) {
		if (isRead) {
			setNotificationRead();
		} else {
			setNotificationUnread();
		}
	}

	@Override
	@ViewDebug.ExportedProperty(category = "drawing")
	public void setTranslationX(float translationX) {
		mNotificationsListItemLayout.setTranslationX(translationX);
	}

	public void startAnimateOut(NotificationsActivity.SwipeDirection direction, int duration, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
		// The animator drives translationX through the override above, moving only the inner
		// layout. RIGHT targets getRight(), which is measured from the parent's left edge, and any
		// other direction targets -getWidth(); a 480 px row at left 0 goes to 480 or -480.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", (direction == NotificationsActivity.SwipeDirection.RIGHT) ? getRight() : -getWidth());
		animator.setDuration(duration).setInterpolator(interpolator);
		animator.addListener(listener);
		animator.start();
	}

	private void setNotificationRead() {
		mNotificationsListItemLayout.setBackgroundColor(mOldNotificationColor);
		mMessageTextView.setFont(mOldNotificationFont);
		mDateTextView.setFont(mOldNotificationFont);
	}
}
