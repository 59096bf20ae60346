package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Base of the request builders: holds what BaseRequest needs and the encodings the setters use.
 */
public abstract class BaseRequestBuilder<T> {
	protected final Class<T> clazz;
	protected final Response.Listener<T> listener;
	protected final Response.ErrorListener errorListener;
	protected final Context app;
	protected final BaseRequest.UrlPrefix prefix;

	public BaseRequestBuilder(Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Context context, BaseRequest.UrlPrefix prefix) {
		this.clazz = clazz;
		this.listener = listener;
		this.errorListener = errorListener;
		this.app = context;
		this.prefix = prefix;
	}

	/**
	 * URL-encodes as UTF-8; the value is kept as it is when that fails.
	 */
	protected String utfEncode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			Logger.ex(getClass().getSimpleName(), "Failed to encode", e);
			return value;
		}
	}

	/**
	 * Base64 (standard alphabet, no line breaks) of the UTF-8 bytes.
	 */
	protected String encodePassword(String password) {
		return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
