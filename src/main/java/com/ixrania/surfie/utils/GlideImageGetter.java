package com.ixrania.surfie.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an Html text with Glide. Each image starts empty and, once loaded, is drawn
 * at the text's line height and the TextView is redrawn.
 */
public class GlideImageGetter implements Html.ImageGetter {
    private final TextView mTextView;

    public GlideImageGetter(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(mTextView.getContext().getApplicationContext())
                .asBitmap()
                .load(source)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int height = mTextView.getLineHeight();
                        int width = resource.getHeight() == 0 ? height
                                : resource.getWidth() * height / resource.getHeight();
                        BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), resource);
                        drawable.setBounds(0, 0, width, height);
                        urlDrawable.setDrawable(drawable);
                        urlDrawable.setBounds(0, 0, width, height);
                        // Setting the same text again makes the view measure the new image size.
                        mTextView.setText(mTextView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        urlDrawable.setDrawable(null);
                    }
                });
        return urlDrawable;
    }

    /**
     * Placeholder handed to Html at once; it draws the loaded image once there is one.
     */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable mDrawable;

        void setDrawable(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
