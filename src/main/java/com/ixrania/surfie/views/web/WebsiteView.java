/*
 * Shows one website as a rounded card: a screenshot loaded from the network, a one-based card
 * number, an upper line and a details block, all built from a MobileWebItemResponseEntity. setData
 * fills every text and image in one pass. The blocked flag, fixed at construction, decides what
 * the upper line and the details hold. Clicks on the scroll view toggle the details. After the
 * next layout, the StackedCardTouchListener is told whether vertical scrolling may take over from
 * card gestures. The child's name and gender come from the hosting Context when it implements
 * IChildDataHolder.
 */
package com.ixrania.surfie.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;

import java.text.Bidi;

@SuppressLint("ViewConstructor")
public class WebsiteView extends FrameLayout implements View.OnClickListener, IWebsiteView
{
    /**
     * Read from dimension resources once, in the constructor, and reported through getCardHeight
     * and getCardWidth.
     */
    private int mCardHeight;
    private int mCardWidth;
    /**
     * Tracks the state last set by toggleDetails, so the first toggle shows the details.
     */
    private boolean mDetailsVisible = false;
    private final TextView mDetails;
    private final TextView mCardNumber;
    private final NetworkImageView mScreenShot;
    private final TextView mUpperText;
    /**
     * Attached to the scroll view; toggleDetails also tells it whether vertical scrolling may
     * override card gestures.
     */
    private final StackedCardTouchListener mScrollTouchListener;
    private final boolean mBlocked;
    /**
     * Reused and reset on every draw, so it always matches the current size.
     */
    private final Path mPath = new Path();
    /**
     * Used both as the clip corner radius and, truncated, as the card offset.
     */
    private float mRoundRectRadius;

    private static final int MAX_VISIBLE_CARDS = 5;

    public WebsiteView(
            Context context,
            boolean blocked,
            StackedCardTouchListener.IStackedCardEventListener iStackedCardEventListener)
    {
        super(context);
        mBlocked = blocked;
        getDimensions();
        // Must run before the findViewById calls below, which look up views from this layout.
        inflate(context, R.layout.website_view, this);
        mScreenShot = findViewById(R.id.screenshot_image);
        // The placeholder shows while the image loads and when loading fails.
        mScreenShot.setDefaultImageResId(R.drawable.card_placeholder);
        mScreenShot.setErrorImageResId(R.drawable.card_placeholder);
        mUpperText = findViewById(R.id.upper_text);
        mDetails = findViewById(R.id.details);
        mCardNumber = findViewById(R.id.card_number);
        // The card itself ignores clicks until respondToClicks(true). The scroll view's click
        // listener, set below, works either way.
        respondToClicks(false);
        View scrollView = findViewById(R.id.scroll_view);
        mScrollTouchListener = new StackedCardTouchListener(getContext(),
                iStackedCardEventListener, this);
        scrollView.setOnTouchListener(mScrollTouchListener);
        scrollView.setOnClickListener(this);
    }

    /**
     * Styles the whole string with one span. SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from
     * spreading onto text appended after it. formatName and formatTitle work the same way with
     * their own styles.
     */
    private CharSequence formatDescription(String description)
    {
        SpannableString spannableString = new SpannableString(description);
        spannableString.setSpan(
                new CustomTextAppearanceSpan(getContext(), R.style.WebsiteDescription),
                0,
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private CharSequence formatName(String name)
    {
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(
                new CustomTextAppearanceSpan(getContext(), R.style.WebsiteName),
                0,
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private CharSequence formatTitle(String title)
    {
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(
                new CustomTextAppearanceSpan(getContext(), R.style.WebsiteTitle),
                0,
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * If the Context does not implement IChildDataHolder, the ClassCastException is caught, a
     * debug message is logged and Gender.UNKNOWN is used instead.
     */
    private Gender getChildGender()
    {
        Gender gender;
        try
        {
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            gender = iChildDataHolder.getChildGender();
        }
        catch (ClassCastException e)
        {
            String standardName = IChildDataHolder.class.getSimpleName();
            String callerName = getContext().getClass().getSimpleName();
            Logger.d(getClass().getSimpleName(), callerName + " should implement " + standardName);
            gender = Gender.UNKNOWN;
        }
        return gender;
    }

    /**
     * Falls back to the default child name for Gender.UNKNOWN, and logs an error, when the Context
     * does not implement IChildDataHolder.
     */
    private String getChildName()
    {
        String name;
        try
        {
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            name = iChildDataHolder.getChildName();
        }
        catch (ClassCastException e)
        {
            String standardName = IChildDataHolder.class.getSimpleName();
            String callerName = getContext().getClass().getSimpleName();
            Logger.e(getClass().getSimpleName(), callerName + " must implement " + standardName);
            name = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN,
                    getContext());
        }
        return name;
    }

    private void getDimensions()
    {
        Resources resources = getResources();
        mCardWidth = (int) resources.getDimension(R.dimen.website_card_width);
        mCardHeight = (int) resources.getDimension(R.dimen.website_card_height);
        mRoundRectRadius = resources.getDimension(R.dimen.website_card_round_rect_radius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // On Jelly Bean and earlier, this switches the view to a software layer before the path
        // clip is applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
        {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        mPath.reset();
        // Clips all children to a rounded rectangle the size of this view, so the screenshot and
        // texts follow the card's corners.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRoundRectRadius,
                mRoundRectRadius, Path.Direction.CCW);
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getCardHeight()
    {
        return mCardHeight;
    }

    /**
     * The radius is truncated to whole pixels, so a radius of 12.5 px gives an offset of 12.
     */
    @Override
    public int getCardOffset()
    {
        return (int) mRoundRectRadius;
    }

    @Override
    public int getCardWidth()
    {
        return mCardWidth;
    }

    @Override
    public int getMaxVisibleCards()
    {
        return MAX_VISIBLE_CARDS;
    }

    /**
     * Builds the details as title, description and name, each on its own line. Example: when
     * blocked, title "T", description "D" and name "N" give "\nT\nD\nN". When not blocked, the
     * title part is empty, giving "\n" + "D" + "\n" + "N", and the details start with a blank
     * line.
     */
    @SuppressLint("RtlHardcoded")
    private void setDetailsText(MobileWebItemResponseEntity data)
    {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String upperText = "";
        if (mBlocked)
        {
            upperText = "\n" + data.getTitle();
        }
        spannable.append(formatTitle(upperText));
        spannable.append("\n");
        spannable.append(formatDescription(data.getDescription()));
        spannable.append("\n");
        spannable.append(formatName(data.getName()));

        // Bidi.isRightToLeft is true only when the whole text runs right to left, so
        // mixed-direction text is aligned left.
        Bidi bidi = new Bidi(spannable.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isRightToLeft())
        {
            mDetails.setGravity(Gravity.RIGHT);
        }
        else
        {
            mDetails.setGravity(Gravity.LEFT);
        }

        mDetails.setText(spannable);
    }

    @Override
    public void setData(MobileWebItemResponseEntity data)
    {
        if(data == null) return;
        setScreenShot(data.getImage());
        // The entity index is zero-based and the shown number is one-based: index 0 is shown as
        // "1".
        mCardNumber.setText(String.valueOf(data.getIndex() + 1));
        setUpperText(data);
        setDetailsText(data);
    }

    /**
     * A null URL leaves the current image, or the default placeholder, in place.
     */
    public void setScreenShot(String imageUrl)
    {
        if(imageUrl == null) return;
        mScreenShot.setImageUrl(
                imageUrl, Communicator.getInstance().getImageLoader());
    }

    @Override
    public void setShade(float shade)
    {
    }

    /**
     * For a blocked card, the upper line shows the first blocked reason worded for the child's
     * gender, with the child's name put in through String.format. Otherwise it shows the styled
     * title.
     */
    private void setUpperText(MobileWebItemResponseEntity data)
    {
        if (mBlocked)
        {
            // When the reasons or the first reason are null, the method returns early and the
            // upper text keeps its previous value.
            if(data.getReasons() == null) return;
            BlockedReason blockedReason = data.getReasons()[0];
            if(blockedReason == null) return;
            String text = blockedReason.getString(getContext(), getChildGender());
            String format = String.format(text, getChildName());
            mUpperText.setText(format);
        }
        else
        {
            mUpperText.setText(formatTitle(data.getTitle()));
        }
    }

    /**
     * Flips the details' visibility. The scroll-override flag is then set only after the next
     * global layout, because the content and screenshot heights are only known once the new
     * visibility has been laid out.
     */
    private void toggleDetails()
    {
        mDetailsVisible = !mDetailsVisible;
        int visibility = mDetailsVisible ? VISIBLE : GONE;
        mDetails.setVisibility(visibility);
        View tableView = findViewById(R.id.overlay_table);
        ViewTreeObserver viewTreeObserver = tableView.getViewTreeObserver();
        // If the observer is no longer alive, no listener is added and the override flag keeps its
        // previous value.
        if (!viewTreeObserver.isAlive())
        {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else
                        {
                            // The listener removes itself on its first call, so each toggle
                            // re-checks the heights only once.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        ScrollView scrollView = findViewById(R.id.scroll_view);
                        // Vertical override is allowed only while the details are visible and the
                        // scroll content is taller than the screenshot. Example: content 900 px
                        // and screenshot 600 px gives true; hiding the details always gives false.
                        mScrollTouchListener.setAllowVerticalOverride(
                                mDetailsVisible && scrollView.getChildAt(0).getHeight() >
                                        mScreenShot.getHeight());
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        toggleDetails();
    }

    /**
     * A null listener makes the card itself ignore clicks. This has no effect on the scroll view's
     * listener.
     */
    @Override
    public void respondToClicks(boolean shouldRespond)
    {
        setOnClickListener(shouldRespond ? this : null);
    }
}
