package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IViewRounder;

/**
 * The view rounder.
 */
final class ViewRounder implements IViewRounder {

    /**
     * The borders width.
     */
    private final int BORDER_WIDTH = 1;
    /**
     * The borders paint.
     */
    private final Paint mBorderPaint;

    /**
     * The filling paint.
     */
    private final Paint mMiddlePaint;

    /**
     * The shade paint.
     */
    private final Paint mMaskPaint;

    /**
     * The shade bitmap.
     */
    private final Bitmap mMaskBitmap;
    /**
     * The path.
     */
    private final Path mPath = new Path();
    /**
     * The view.
     */
    private final View mView;

    /**
     * Constructor
     *
     * @param view The view.
     */
    public ViewRounder(View view) {

        mView = view;
        // The shade bitmap is decoded once per instance and is not scaled to the view later.
        Context context = view.getContext().getApplicationContext();

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);
        mBorderPaint.setColor(context.getResources().getColor(R.color.round_picture_borders));

        mMiddlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddlePaint.setStrokeWidth(BORDER_WIDTH);
        mMiddlePaint.setColor(context.getResources().getColor(R.color.white));

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_shd);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ixrania.surfie.interfaces.IViewRounder#drawBorders(android
     * .graphics.Canvas)
     */
    @Override
    public void drawBorders(Canvas canvas) {

        // Using the larger half-size makes the circle overflow the shorter side of a non-square
        // view. Default FILL paints give a filled disc.
        final float centerX = mView.getWidth() / 2.0f;
        final float centerY = mView.getHeight() / 2.0f;
        final float radius = Math.max(centerX, centerY);

        canvas.drawCircle(centerX, centerY, radius, mBorderPaint);
        // The inner disc is BORDER_WIDTH smaller and leaves a 1 px ring in the border colour. For
        // example, a 100x80 view gives radius 50 and inner radius 49.
        canvas.drawCircle(centerX, centerY, radius - BORDER_WIDTH, mMiddlePaint);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixrania.surfie.interfaces.IViewRounder#drawBordersFromBitmap(android.graphics.Canvas)
     */
    @Override
    public void drawBordersFromBitmap(Canvas canvas) {

        // draw the shade bitmap on the view canvas.
        canvas.save();
        // Drawn unscaled at the top-left corner with the clearing transfer mode.
        canvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
        canvas.restore();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixrania.surfie.interfaces.IViewRounder#round(android.graphics.Canvas)
     */
    @Override
    public void round(Canvas canvas) {

        // on API 16 and lower, switch the view to a software layer.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Hardware-accelerated canvases on these versions do not support clipPath.
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        final float centerX = mView.getWidth() / 2.0f;
        final float centerY = mView.getHeight() / 2.0f;
        final float radius = Math.max(centerX, centerY);

        // add circle to the path so the canvas will be clipped to it when we clipPath.
        mPath.reset();
        // One pixel inside the radius, so the clip edge stays within the drawn border.
        mPath.addCircle(centerX, centerY, radius - 1, Path.Direction.CW);
        canvas.clipPath(mPath);
    }
}
