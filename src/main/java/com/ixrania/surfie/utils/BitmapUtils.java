/*
 * Helpers that decode large image files at reduced size and shape bitmaps. They can crop a bitmap
 * to a centred square, lay one bitmap over the bottom of another, and mask a bitmap to a circle.
 */
package com.ixrania.surfie.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * the requested size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at the chosen sample size.
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits in both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image requested at 1000x750 has halves of 2000x1500. Size 1
            // passes (2000>=1000, 1500>=750) and size 2 passes (1000>=1000, 750>=750). Size 4
            // fails (500<1000), so the result is 4, which decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap centerSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 300x200 bitmap gives a size of 200, an x offset of 50 and a y offset of 0.
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }

    /**
     * Draws the overlay over the base, scaled to the base's width and aligned to its bottom edge.
     */
    public static Bitmap simpleBlendAlignBottom(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        // Keeps the overlay's aspect ratio: a 100x40 overlay on a 400-wide base is drawn 160
        // pixels tall. Multiplying before dividing keeps integer rounding small.
        int overlayHeight = overlay.getHeight() * base.getWidth() / overlay.getWidth();
        Rect dst = new Rect(0, base.getHeight() - overlayHeight, base.getWidth(), base.getHeight());
        canvas.drawBitmap(overlay, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Keeps only the circle inscribed in the bitmap's centre; the corners become transparent.
     */
    public static Bitmap maskToCenteredCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle has already drawn opaque pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets are zero or negative, so the longer side is cropped evenly: a 300x200 bitmap
        // gives a size of 200, left -50 and top 0.
        int left = (size - bitmap.getWidth()) / 2;
        int top = (size - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, left, top, paint);
        return result;
    }
}
