package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view that reports whether its image loaded. The default and error images may be
 * the same drawable, so the outcome is taken from the image loader, not from what is shown.
 */
public class ObserverNetworkImageView extends NetworkImageView {

    public interface ResponseObserver {
        void onSuccess();

        void onError();
    }

    private ResponseObserver mObserver;

    public ObserverNetworkImageView(Context context) {
        super(context);
    }

    public ObserverNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set it before setImageUrl; it hears about the loads started after that.
     */
    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader);
        final ResponseObserver observer = mObserver;
        if (observer == null || imageLoader == null || TextUtils.isEmpty(url)) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate answer without a bitmap only means the load has started.
                if (response.getBitmap() != null) {
                    observer.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                observer.onError();
            }
        });
    }
}
