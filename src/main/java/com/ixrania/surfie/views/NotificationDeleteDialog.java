/*
 * An undo bar that slides and fades in, then hides itself after a timeout unless its undo text is
 * tapped. showDialog starts the show animation and schedules hideDialog to run 5750 ms later,
 * replacing any earlier schedule. hideDialog fades the bar out and reports the deletion as final.
 * A tap cancels that schedule and reports an undo instead.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnNotificationUndoDelete;
import com.ixrania.surfie.views.basic.FontedTextView;

/**
 * A layout to be added to the layout to show the notification undo dialog
 */
public class NotificationDeleteDialog extends LinearLayout implements View.OnClickListener
{
	private final int ANIM_DURATION = 750;
	private final long HIDE_TIMEOUT = 5000;
	private FontedTextView mUndoFontedText;

	private Runnable mHideRunnable;
	private IOnNotificationUndoDelete mOnNotificationUndoDeleteListener;

	public NotificationDeleteDialog (Context context, AttributeSet attrs)
	{
		super(context, attrs);

		inflate(context, R.layout.notifications_delete_dialog, this);

		mUndoFontedText = (FontedTextView) this.findViewById(R.id.notifications_dialog_undo_FontedTextView);

		mUndoFontedText.setOnClickListener(this);
	}


	public void hideDialog (final int yTranslate,
			final int xTranslate, final Animator.AnimatorListener listener,
	                        final IOnNotificationUndoDelete hideListener)
	{
		// Nothing happens while the view is fully transparent, so a hide with nothing on screen
		// sends no deletion callback.
		if (getAlpha() != 0.0f)
		{
			animate().alpha(0.0f).translationX(xTranslate).translationY(yTranslate)
			         .setDuration(ANIM_DURATION).setListener(listener).start();
			if (mOnNotificationUndoDeleteListener != null)
			{
				mOnNotificationUndoDeleteListener.onNotificationDeleted();
			}
		}
	}


	@Override
	public void onClick (View view)
	{
		// Cancels the pending timed hide, so the timer will not later call hideDialog and report
		// the deletion.
		removeCallbacks(mHideRunnable);
		if (mOnNotificationUndoDeleteListener != null)
		{
			mOnNotificationUndoDeleteListener.onNotificationUndoDelete();
		}
	}

	/**
	 * Saving the listener to send the undo updates on.
	 *
	 * @param onNotificationDeletedListener - the listener.
	 */
	public void setOnNotificationUndoDelete (IOnNotificationUndoDelete onNotificationDeletedListener)
	{
		mOnNotificationUndoDeleteListener = onNotificationDeletedListener;
	}

	public void showDialog (final int yTranslate, final int xTranslate, final Animator.AnimatorListener listener)
	{

		animate().alpha(1.0f).translationX(xTranslate).translationY(yTranslate)
		         .setDuration(ANIM_DURATION).setListener(listener).start();

		//when showing this thing start a timer to hide, replacing the timer of an earlier show.
		removeCallbacks(mHideRunnable);
		mHideRunnable = new Runnable()
		{
			@Override
			public void run ()
			{
				// The negated offsets send the view to the opposite side on hide; for example, a
				// view shown at translationY 100 leaves toward -100.
				hideDialog(-yTranslate, -xTranslate, listener, mOnNotificationUndoDeleteListener);
			}
		};

		// The hide fires after the 750 ms show animation plus the 5000 ms timeout, which is 5750
		// ms after this call.
		this.postDelayed(mHideRunnable, ANIM_DURATION + HIDE_TIMEOUT);
	}
}
