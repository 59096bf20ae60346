/*
 * Shows a child's picture as a circular image with a bottom overlay, and switches between the
 * add-picture and change-picture texts. A local file is decoded in a background task sized to a
 * dimension resource, then handed to a second background task that squares, blends and
 * circle-masks it; bundled gender defaults go straight to that second task. On the main thread the
 * result either fills an empty image or cross-fades from the current one over 120 ms. Remote URLs
 * skip this pipeline and load through Glide, with the boy drawable as placeholder and error image.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.BitmapUtils;

public class AddChildPictureView extends RelativeLayout {

    private final ImageView mPicture;

    public AddChildPictureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        RelativeLayout.inflate(context, R.layout.add_child_picture_view, this);

        mPicture = findViewById(R.id.app_picture_image);
    }

    /**
     * Each call starts a new UpdatePictureTask; the image view is only touched later, in that
     * task's onPostExecute on the main thread.
     */
    private void updatePicture(Bitmap source) {
        new UpdatePictureTask().execute(source);
    }

    /**
     * The add text and plus sign are shown together, and the change text exactly when those two
     * are hidden.
     */
    private void updateTexts(boolean showTexts) {
        findViewById(R.id.add_picture_text).setVisibility(showTexts ? VISIBLE : GONE);
        findViewById(R.id.add_picture_plus).setVisibility(showTexts ? VISIBLE : GONE);
        findViewById(R.id.change_picture_text).setVisibility(showTexts ? GONE : VISIBLE);
    }

    /**
     * Only GIRL and BOY are handled; any other value, such as UNKNOWN, leaves the picture and
     * texts as they were.
     */
    public void setDefaultPicture(Gender gender) {
        switch (gender) {
            case GIRL:
                updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_girl));
                updateTexts(true);
                break;
            case BOY:
                updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_boy));
                updateTexts(true);
                break;
        }
    }

    /**
     * The texts switch to the change state at once, before the file has finished decoding.
     */
    public void setPicture(String picturePath) {
        new SetPictureTask().execute(picturePath);
        updateTexts(false);
    }

    public void setRemoteUrlPicture(String url) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext().getApplicationContext()).load(url)
                .placeholder(R.drawable.add_picture_boy)).error(R.drawable.add_picture_boy)).into(mPicture);
    }

    private class SetPictureTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // The same value is passed for both bounds, so the decoder targets a square of the
            // preview's size in pixels, truncated to an int.
            int dimen = (int) getResources().getDimension(R.dimen.add_protection_add_picture_size);

            return BitmapUtils.decodeSampledBitmapFromFile(params[0], dimen, dimen);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            updatePicture(bitmap);
        }
    }

    private class UpdatePictureTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap picture = params[0];
            // The frame is decoded on every run and blended at the bottom of the squared picture
            // before the circular mask is applied.
            Bitmap frame = BitmapFactory.decodeResource(getResources(),R.drawable.add_picture_text_whitener);
            return BitmapUtils.maskToCenteredCircle(BitmapUtils.simpleBlendAlignBottom(BitmapUtils.centerSquare(picture), frame));
        }

        @Override
        protected void onPostExecute(Bitmap picture) {
            if (mPicture.getDrawable() == null) {
                mPicture.setImageBitmap(picture);
            } else {
                final Drawable curr;
                final Drawable current = mPicture.getDrawable();
                // When an earlier fade is still installed, its last image becomes the start layer
                // instead of the transition itself.
                if (current instanceof TransitionDrawable) {
                    curr = ((TransitionDrawable) current).getDrawable(1);
                } else {
                    curr = current;
                }

                final Drawable[] drawables = new Drawable[]{
                        curr,
                        new BitmapDrawable(getResources(), picture)
                };

                final TransitionDrawable drawable = new TransitionDrawable(drawables);
                mPicture.setImageDrawable(drawable);
                drawable.startTransition(120);

                // After the 120 ms fade the plain bitmap replaces the transition, so a later
                // update starts from a single layer.
                postDelayed(() -> mPicture.setImageBitmap(picture), 120);
            }
        }
    }
}
