package com.ixrania.surfie.comm.requests;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.Logger;
import com.poccadotapps.ixrania.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every server request. The payload is collected in jData, either by the subclass
 * constructor or positionally by setData against getDataKeys(), and is sent as
 * GET base + getURLMethodName() + "?data=" + JSON.
 */
public abstract class BaseRequest<T> {

	public enum UrlPrefix {
		DEV;

		/**
		 * The server base URL: the "server_base_url" setting, else the string resource.
		 */
		String getBaseUrl(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("server_base_url", context.getString(R.string.server_base_url));
		}
	}

	protected JSONObject jData = new JSONObject();
	protected ixraniaRequestEnum requestId = ixraniaRequestEnum.UNKNOWN;

	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final Response.ErrorListener errorListener;
	private final Context context;
	private final UrlPrefix prefix;

	protected BaseRequest(Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
		this.clazz = clazz;
		this.listener = listener;
		this.errorListener = errorListener;
		this.context = context;
		this.prefix = prefix;
	}

	protected BaseRequest(BaseRequestBuilder<T> builder) {
		this(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
	}

	protected abstract String getURLMethodName();

	/**
	 * @return the payload keys in the order setData takes its values, or null when the
	 *         constructor fills jData itself
	 */
	protected abstract ArrayList<String> getDataKeys();

	/**
	 * Puts value i under key i. One value more than keys puts the last one under "status"; further
	 * values are ignored. A null value leaves its key out, and an array is sent as a JSON array.
	 */
	public BaseRequest<T> setData(Object... values) {
		ArrayList<String> keys = getDataKeys();
		if (keys == null) {
			return this;
		}
		try {
			for (int i = 0; i < values.length && i < keys.size(); i++) {
				jData.put(keys.get(i), toJsonValue(values[i]));
			}
			if (values.length == keys.size() + 1) {
				jData.put("status", toJsonValue(values[keys.size()]));
			}
		} catch (JSONException e) {
			Logger.ex(getClass().getSimpleName(), "Bad parameter assignment", e);
		}
		return this;
	}

	private static Object toJsonValue(Object value) {
		return value != null && value.getClass().isArray() ? JSONObject.wrap(value) : value;
	}

	public BaseGsonRequest<T> getRequest() {
		try {
			jData.put("token", AuthTokenManager.getInstance().getToken(context));
		} catch (JSONException e) {
			Logger.ex(getClass().getSimpleName(), "Adding a token", e);
		}
		BaseGsonRequest<T> request = new BaseGsonRequest<T>(prefix.getBaseUrl(context) + getURLMethodName(),
				jData, clazz, listener, errorListener);
		request.setCurrentContext(context);
		request.setRequestCurrentId(requestId);
		request.setProfId(jData.optString("profileId", ""));
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
		return request;
	}
}
