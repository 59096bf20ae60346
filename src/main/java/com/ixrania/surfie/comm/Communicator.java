package com.ixrania.surfie.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * The app's one Volley queue and image loader. Safe to use from any thread; Volley delivers the
 * results on the main thread.
 */
public class Communicator {
	private static final int IMAGE_CACHE_SIZE = 50;

	private static Communicator sInstance;

	private final Context mContext;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private Communicator(Context context) {
		mContext = context;
	}

	/**
	 * A new application context (as in tests) gets a new queue; the old one is stopped.
	 */
	public static synchronized Communicator getInstance() {
		Context context = IxraNiaApplication.getContext();
		if (sInstance == null || sInstance.mContext != context) {
			if (sInstance != null && sInstance.mRequestQueue != null) {
				sInstance.mRequestQueue.stop();
			}
			sInstance = new Communicator(context);
		}
		return sInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_SIZE);

				@Override
				public Bitmap getBitmap(String url) {
					return mCache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					mCache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}
}
