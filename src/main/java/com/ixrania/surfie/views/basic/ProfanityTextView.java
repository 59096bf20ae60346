package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ProfanityResponseEntity;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;

import java.text.Bidi;

/**
 * The profanity text view.<br>
 */
public class ProfanityTextView extends CustomTextView {

    /**
     * Constructor<br>
     *
     * @param context the context
     */
    public ProfanityTextView(Context context) {
        super(context, true);
    }

    /**
     * Instantiates a new ProfanityTextView.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ProfanityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new ProfanityTextView.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param style   the style
     */
    public ProfanityTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * Shorten the given spannable string, to prevent long text from being printed to the screen.
     *
     * @param string              the string
     * @param profanityToPreserve the profanity to preserve
     * @return the shortened char sequence
     */
    private CharSequence shorten(SpannableString string, ProfanityResponseEntity profanityToPreserve) {

        // Both ends are clamped to the last valid index, not to the length, so every charAt below
        // stays in range. An empty string gives 0 and 0.
        int profanityBegin = Math.max(0, Math.min(profanityToPreserve.getBeginChar(), string.length() - 1));
        int profanityEnd = Math.max(0, Math.min(profanityToPreserve.getEndChar(), string.length() - 1));

        // A reversed range cannot be centred on, so the full text is returned unchanged.
        if (profanityEnd < profanityBegin) {
            return string;
        }

        int wordsToShow = 3;
        int beforeCounter = 0;
        int afterCounter = 0;
        int limitBegin = profanityBegin;
        int limitEnd = profanityEnd;

        // This walks back until three spaces are seen. The third space is kept at the start of the
        // excerpt, so about two whole words show before the match.
        while (limitBegin > 0 && beforeCounter < wordsToShow) {
            limitBegin--;
            if (string.charAt(limitBegin) == ' ') {
                beforeCounter++;
            }
        }

        // The "<=" makes this stop only after the fourth space. Counting starts at the character
        // at getEndChar, so three words follow the match. For "one two three four BAD five six
        // seven eight" with BAD at 19..22, this gives limitBegin 7 and limitEnd 38, i.e. " three
        // four BAD five six seven ", with a marker on each side.
        while (limitEnd < string.length() && afterCounter <= wordsToShow) {
            limitEnd++;
            if (string.charAt(limitEnd - 1) == ' ') {
                afterCounter++;
            }
        }

        Bidi bidi = new Bidi(string.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

        SpannableStringBuilder shortenText = new SpannableStringBuilder();
        if (limitBegin > 0) {
            // The marker gets the extra wrapping characters only when both the view is
            // right-to-left and the text's base direction is not left-to-right. In every other
            // case a single character is used.
            if (ViewCompat.getLayoutDirection(ProfanityTextView.this) == View.LAYOUT_DIRECTION_RTL && !bidi.baseIsLeftToRight()) {
                shortenText.append((char) 0x202A);
                shortenText.append((char) 0x2026);
                shortenText.append((char) 0x202A);
            } else {
                shortenText.append((char) 0x2026);
            }
        }

        // subSequence of a SpannableString keeps the spans set in setText, so the highlight
        // survives shortening.
        shortenText.append(string.subSequence(limitBegin, limitEnd));

        if (limitEnd < string.length()) {
            if (ViewCompat.getLayoutDirection(ProfanityTextView.this) == View.LAYOUT_DIRECTION_RTL && !bidi.baseIsLeftToRight()) {
                shortenText.append((char) 0x202a);
                shortenText.append((char) 0x2026);
                shortenText.append((char) 0x202a);
            } else {
                shortenText.append((char) 0x2026);
            }
        }

        return shortenText;

    }

    /**
     * Set the text, the profanity words and mark them as profanity words.<br>
     *
     * @param text      the text
     * @param profanity the profanity words
     */
    public void setText(String text, ProfanityResponseEntity[] profanity) {
        setText(text, profanity, true);
    }

    /**
     * Set the text, the profanity words and mark them as profanity words.<br>
     *
     * @param text      the text
     * @param profanity the profanity words
     * @param shorten   whether to shorten the text around the first profanity
     */
    public void setText(String text, ProfanityResponseEntity[] profanity, boolean shorten) {

        // A null text leaves the current text as it is.
        if (text == null) {
            return;
        }

        if (profanity == null) {
            setText(text);
            return;
        }

        if (profanity.length == 0) {
            setText(text);
            return;
        }

        SpannableString spannableString = new SpannableString(text);
        final int length = text.length();

        for (ProfanityResponseEntity profanityEntity : profanity) {
            // Span bounds are clamped to 0..length, and a reversed pair is skipped rather than
            // passed to setSpan.
            final int lowerLimit = Math.max(0, Math.min(profanityEntity.getBeginChar(), length));
            final int upperLimit = Math.max(0, Math.min(profanityEntity.getEndChar(), length));

            if (upperLimit < lowerLimit) {
                continue;
            }

            spannableString.setSpan(
                    new CustomTextAppearanceSpan(getContext(), R.style.Profanity),
                    lowerLimit,
                    upperLimit,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (shorten && profanity.length > 0) {
            // Only the first entry drives shortening. The shortened text is applied later from the
            // message queue, so it overwrites any text set between this call and that run.
            post(() -> setText(shorten(spannableString, profanity[0])));
        } else {
            setText(spannableString);
        }
    }
}
