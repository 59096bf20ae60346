/*
 * Builds a text view for an empty category: a styled title, a blank line, then a message formatted
 * with the child's name, plus a picture on the trailing side and a separator along the bottom. The
 * host context supplies the child's gender and name through IChildDataHolder. setTexts picks a
 * random picture for the child's gender, stores the separator flag, then calls texts to build the
 * spans and padding. The drawables need the view's laid-out width and height, so a one-shot global
 * layout listener sets them after layout.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.util.Random;

public class EmptyViolationView extends AppCompatTextView {

	/**
	 * Picture choices; UNKNOWN is the starting value, and getImage draws it the same as BOY1.
	 */
	public enum EmptyViolationPicture {
		BOY1, BOY2, GIRL1, GIRL2, UNKNOWN
	}

	private static final String NEW_LINE = "\n";
	
	/**
	 * Controls two things: the trailing newline in texts, and whether the layout listener attaches
	 * any compound drawables at all.
	 */
	boolean mAddSeperator = true;
	private EmptyViolationPicture mPicture = EmptyViolationPicture.UNKNOWN;
	
	public EmptyViolationView(Context context) {
		super(context);	
	}

	/**
	 * Bounds are twice the view's width by a fixed height, so getWidth must already reflect
	 * layout; that is why this is only called from the layout listener.
	 */
	private Drawable getCategorySeparator() {
		Drawable separator = getResources().getDrawable(R.drawable.category_separator);
		separator.setBounds(0, 0, getWidth() * 2, (int) getContext().getResources().getDimension(R.dimen.tab_view_separator_height));
		return separator;
	}

	/**
	 * Requires the context to implement IChildDataHolder; unlike getChildName, there is no
	 * fallback here.
	 */
	private Gender getChildGender() {
		return ((IChildDataHolder)getContext()).getChildGender();
	}

	/**
	 * If the context is not an IChildDataHolder, logs the problem and falls back to the default
	 * name string for Gender.UNKNOWN.
	 */
	private String getChildName() {
		try {
			return ((IChildDataHolder)getContext()).getChildName();
		} catch(ClassCastException e) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
		}
		return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
	}

	/**
	 * Resolves mPicture to a drawable, taking the mirrored variant in RTL, and a per-picture width
	 * dimension. The height is the larger of the view height and the drawable's minimum. For
	 * example, with a view 300 px tall and a drawable minimum of 200, the bounds are 300 tall.
	 */
	@SuppressWarnings("deprecation")
	private Drawable getImage() {
		int drawableId;
		int intrinsicWidth;
		Resources res = getResources();		
		switch (mPicture) {
		case BOY1:
			drawableId = IxraNiaApplication.isRTL() ? R.drawable.empty_data_boy01_bottom_rtl : R.drawable.empty_data_boy01_bottom;
			intrinsicWidth = res.getDimensionPixelSize(R.dimen.empty_data_boy01_width);
			break;
		case BOY2:
			drawableId = IxraNiaApplication.isRTL() ? R.drawable.empty_data_boy02_bottom_rtl : R.drawable.empty_data_boy02_bottom;
			intrinsicWidth = res.getDimensionPixelSize(R.dimen.empty_data_boy02_width);
			break;
		case GIRL1:
			drawableId = IxraNiaApplication.isRTL() ? R.drawable.empty_data_girl01_bottom_rtl : R.drawable.empty_data_girl01_bottom;
			intrinsicWidth = res.getDimensionPixelSize(R.dimen.empty_data_girl01_width);
			break;
		case GIRL2:
			drawableId = IxraNiaApplication.isRTL() ? R.drawable.empty_data_girl02_bottom_rtl : R.drawable.empty_data_girl02_bottom;
			intrinsicWidth = res.getDimensionPixelSize(R.dimen.empty_data_girl02_width);
			break;
		//In case there was no specific image specified, select a boy
		default:
			drawableId = IxraNiaApplication.isRTL() ? R.drawable.empty_data_boy01_bottom_rtl : R.drawable.empty_data_boy01_bottom;
			intrinsicWidth = res.getDimensionPixelSize(R.dimen.empty_data_boy01_width);
			break;
		}		

		Drawable d = res.getDrawable(drawableId);
		int intrinsicHeight = Math.max(getHeight(), d.getMinimumHeight());
		d.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		return d;
	}

	/**
	 * A coin flip picks the first or second picture. GIRL maps to GIRL1/GIRL2; UNKNOWN, NA_AKA_IT
	 * and BOY map to BOY1/BOY2. Any Gender value not listed leaves the result null.
	 */
	private EmptyViolationPicture getRandomPicture(Gender gender) {
		boolean boyOrFirst = new Random().nextBoolean();
		EmptyViolationPicture emptyViolationPicture = null;
		switch (gender) {
		case GIRL:
			emptyViolationPicture = boyOrFirst ? EmptyViolationPicture.GIRL1 : EmptyViolationPicture.GIRL2;
			break;
		case UNKNOWN:
		case NA_AKA_IT:
		case BOY:
			emptyViolationPicture = boyOrFirst ? EmptyViolationPicture.BOY1 : EmptyViolationPicture.BOY2;
			break;
		default:
			break;
		}
		return emptyViolationPicture;
	}

	/**
	 * emptyViolation is used as a format string, with the child's name as its argument. The
	 * alignment and style spans cover only the appended message, from length minus
	 * violation.length to length. For example, a 6-character title plus two newlines starts the
	 * message at 8; a 20-character message gives spans 8..28.
	 */
	private void texts(String categoryName, String emptyViolation) {		
		Context context = getContext();
		
		// Initialize Text
		SpannableStringBuilder message = new SpannableStringBuilder(categoryName);
		message.setSpan(new CustomTextAppearanceSpan(context,	R.style.CategoryTitle), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.append(NEW_LINE).append(NEW_LINE);

		// Get text as String
		String violation = String.format(emptyViolation, getChildName());
		
		// Append Text to View
		message.append(violation);
		message.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), message.length() - violation.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.setSpan(new CustomTextAppearanceSpan(context, R.style.EmptyViolation), message.length() - violation.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The extra newline leaves space between the message and the bottom separator drawable.
		if (mAddSeperator) {			
			message.append(NEW_LINE);
		}
		setText(message);
		
		Resources resources = getResources();
		// In RTL the picture sits on the left, so the right side gets the left padding and the left
		// is 0. In LTR the right padding is 0, letting the right-hand picture reach the edge.
		if (IxraNiaApplication.isRTL()) {
			setPadding(0, resources.getDimensionPixelSize(R.dimen.tab_view_top_padding), 
					resources.getDimensionPixelSize(R.dimen.tab_view_left_padding), resources.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
		} else {
			setPadding(resources.getDimensionPixelSize(R.dimen.tab_view_left_padding), resources.getDimensionPixelSize(R.dimen.tab_view_top_padding), 0, resources.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
		}
	}

	/**
	 * Same as the three-argument form with the separator, and so the picture, enabled.
	 */
	public void setTexts(String categoryName, String emptyViolation) {
		setTexts(categoryName, emptyViolation, true);
	}

	/**
	 * The picture is chosen before texts runs, and the listener is registered after the text is
	 * set. Each call re-randomises the picture and registers a new listener.
	 */
	public void setTexts(final String categoryName, final String emptyViolation, boolean addSeparator) {
		mPicture = getRandomPicture(getChildGender());
		this.mAddSeperator = addSeparator;
		
		texts(categoryName, emptyViolation);

		final ViewTreeObserver observer = getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Removing itself first makes the listener run once per setTexts call.
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (mAddSeperator) {
						if (IxraNiaApplication.isRTL()) {
							setCompoundDrawables(getImage(), null, null, getCategorySeparator());
						} else {
							setCompoundDrawables(null, null, getImage(), getCategorySeparator());
						}
					} else {
						// Without a separator the picture is dropped too, clearing any drawables
						// from an earlier call.
						setCompoundDrawables(null, null, null, null);
					}
				}
			});
		}
	}

}
