/*
 * Collects a star rating, an optional reply e-mail and review text, validates them, and on Send
 * returns them as RESULT_OK extras keyed resultEmail, resultReviewId, resultReviewState,
 * resultStars and resultReviewText; leaving any other way returns RESULT_CANCELED.
 */
package com.ixrania.surfie.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RatingBar;

import com.poccadotapps.ixrania.R;

/**
 * Star rating, review text and an optional reply e-mail. Send returns them to the caller, which
 * passes them on to the server.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * The caller matches this in onActivityResult to pick out the feedback result.
     */
    public static final int REQUEST_CODE = 150;
    private static final String EXTRA_REVIEW_ID = "reviewId";
    /**
     * Review state reported with a review the user sent.
     */
    private static final int REVIEW_STATE_SENT = 1;

    private RatingBar mRatingBar;
    private EditText mReviewText;
    private EditText mEmail;

    /**
     * @param reviewId the review this one answers, -1 for none
     */
    public static void startForResult(Activity activity, int reviewId) {
        activity.startActivityForResult(new Intent(activity, FeedbackActivity.class)
                .putExtra(EXTRA_REVIEW_ID, reviewId), REQUEST_CODE);
    }

    @Override
    protected String getScreenName() {
        return "Feedback screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mRatingBar = findViewById(R.id.feedbackRatingBar);
        mReviewText = findViewById(R.id.feedbackText);
        mEmail = findViewById(R.id.feedbackEmail);
        // Set first so that Back or any exit before a valid Send reports a cancel with no extras.
        setResult(RESULT_CANCELED);
        findViewById(R.id.feedbackSend).setOnClickListener(v -> send());
    }

    private void send() {
        // Rounds the bar's value to whole stars, e.g. 3.5 becomes 4 and 0.4 becomes 0, which
        // counts as no rating.
        int stars = Math.round(mRatingBar.getRating());
        String email = mEmail.getText().toString().trim();
        // Both checks always run, so a missing rating and a bad e-mail are flagged together.
        boolean valid = true;
        if (stars == 0) {
            // The rating error is put on the review text field, as RatingBar has no setError.
            mReviewText.setError(getString(R.string.feedback_choose_rating));
            valid = false;
        }
        // The e-mail is optional: empty input passes, and only non-empty text must look like an
        // address.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.account_setting_invalid_email));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // The review id is -1 when the screen was started without one.
        Intent result = new Intent()
                .putExtra("resultEmail", email)
                .putExtra("resultReviewId", getIntent().getIntExtra(EXTRA_REVIEW_ID, -1))
                .putExtra("resultReviewState", REVIEW_STATE_SENT)
                .putExtra("resultStars", stars)
                .putExtra("resultReviewText", mReviewText.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
