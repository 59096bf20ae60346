/*
 * A Volley request that turns the response body into an object of the given class with a shared
 * Gson instance and hands it to the listener. The second constructor sends jData as a GET query
 * parameter. Callers then set the context, profile id and request id, so that successful responses
 * can be cached to internal storage under a key built from the last two. When a delivered response
 * reports RESEND, deliverResponse refreshes the auth token and queues a copy of the request with
 * the same data, listeners and settings.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.deserializers.ActivityComponentDeserializer;
import com.ixrania.surfie.comm.deserializers.Base64StringDeserializer;
import com.ixrania.surfie.comm.deserializers.BlockedReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.CategoryDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildActionDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildContentScreenDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildInstallStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.ErrorCodesDeserializer;
import com.ixrania.surfie.comm.deserializers.GenderDeserializer;
import com.ixrania.surfie.comm.deserializers.LicenseStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.MascotColorDeserializer;
import com.ixrania.surfie.comm.deserializers.MobileWebActionDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationIdDeserializer;
import com.ixrania.surfie.comm.deserializers.PeriodOfDayDeserializer;
import com.ixrania.surfie.comm.deserializers.PolicyItemsTypeDeserializer;
import com.ixrania.surfie.comm.deserializers.RiskLevelDeserializer;
import com.ixrania.surfie.comm.deserializers.ScreenDisplayActionDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialUserActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialViolationDirectionDeserializer;
import com.ixrania.surfie.comm.deserializers.SuspiciousContactReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.ViolationDomainTypeDeserializer;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.DashboardTypeDeserializer;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;
import com.ixrania.surfie.comm.enums.PolicyItemsType;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.enums.ViolationDomainType;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.Base64String;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGsonRequest<T> extends Request<T> {
	private final String TAG = "BaseGsonRequest";

	private Gson mGson;
	private final Class<T> mClazz;

	/**
	 * Both constructors set this to null, so getHeaders falls through to Volley's default headers.
	 */
	private final Map<String, String> mHeaders;

	private final Response.Listener<T> mListener;

	/**
	 * mBaseUrl and mJSONData are filled only by the second constructor, and a RESEND copy is
	 * rebuilt from them.
	 */
	private String mBaseUrl = "";
	protected JSONObject mJSONData;
	protected ixraniaRequestEnum mCurrentRequestId = ixraniaRequestEnum.UNKNOWN;
	private Response.ErrorListener mErrorListener = null;
	private Context mContext = null;
	/**
	 * Appended to the request id to form the cache file key; it is empty by default.
	 */
	private String mProfId = "";

	public BaseGsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		mClazz = clazz;
		mHeaders = null;
		mListener = listener;
		mErrorListener = errorListener;

		initGson();
	}

	public BaseGsonRequest(String url, JSONObject jData, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The JSON text is appended after "?data=" exactly as it is, so a url "X.py" with {"a":1}
		// becomes "X.py?data={"a":1}".
		super(Method.GET, url + "?data=" + jData.toString(), errorListener);

		mBaseUrl = url;
		mJSONData = jData;

		mClazz = clazz;
		mHeaders = null;
		mListener = listener;
		mErrorListener = errorListener;

		initGson();
	}

	private void initGson() {
		// The Gson instance comes from cacheUtils instead of being built for each request.
		mGson = cacheUtils.getGsonObject();
	}

	@Override
	protected void deliverResponse(T response) {
		// The listener sees the response first, including a RESEND response, before any re-send is
		// queued.
		mListener.onResponse(response);

		// The cast requires T to be a BaseResponse subclass. A null response, as produced by an
		// empty body, skips the re-send. This path needs the second constructor and
		// setCurrentContext, because it dereferences both mJSONData and mContext.
		if (response != null && ((BaseResponse) response).getResponseStatus() == ErrorCodes.RESEND) {
			Communicator communicator = Communicator.getInstance();
			try {
				AuthTokenManager.getInstance().invalidateToken();
				// The old token is invalidated before getToken is called again, and the result
				// replaces any "token" entry in mJSONData.
				mJSONData.put("token", AuthTokenManager.getInstance().getToken(
						mContext.getApplicationContext()));
			} catch (JSONException e) {
				Logger.ex(getClass().getSimpleName(), "Adding a token", e);
			}

			// Re-send the same request with a fresh token
			BaseGsonRequest<T> request = new BaseGsonRequest<T>(mBaseUrl,
					mJSONData, mClazz, mListener, mErrorListener);
			request.setCurrentContext(mContext);
			request.setProfId(mProfId);
			request.setRequestCurrentId(mCurrentRequestId);
			// The copy gets a 30,000 ms timeout, one retry and a backoff multiplier of 1, and it
			// keeps this request's sequence number.
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
			request.setSequence(getSequence());
			communicator.addToRequestQueue(request);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the body with the charset named in the response headers.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			if (!json.isEmpty()) {
				try {
					JSONObject root = new JSONObject(json);
					// Only bodies whose status object has status "0" are cached.
					// {"status":{"status":"0"}} is saved and {"status":{"status":"1"}} is not. A
					// body without that object throws into the catch below, and parsing continues.
					if (root.getJSONObject("status").getString("status")
							.equals("0")) {
						saveJsonResponseToFile(json);
					}

				} catch (Exception e) {
					// No need to save in this case.
					Logger.ex(getClass().getSimpleName(),
							"Failed to parse network JSON response", e);
				}
			}
			// Gson parses the whole body into mClazz, and an empty body gives null. Any exception
			// here becomes a ParseError for the error listener.
			return Response.success(mGson.fromJson(json, mClazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	// Save latest response for the current request to a file.
	public void saveJsonResponseToFile(String responseString) {
		// Nothing is saved without a context. The key is the request id's string form followed by
		// mProfId, so with the default empty profile id it is the id's string alone. Write
		// failures are only logged.
		if (mContext != null) {
			try {
				InternalStorage.writeObject(mContext, mCurrentRequestId
						.toString() + mProfId, new Entry(responseString));
			} catch (Exception e) {
				Logger.ex(
						getClass().getSimpleName(),
						"Failed to save json response to file. key="
								+ mCurrentRequestId.toString(), e);
			}
		}
	}

	public void setCurrentContext(Context context) {
		mContext = context;
	}

	public void setProfId(String profId) {
		mProfId = profId;
	}

	public void setRequestCurrentId(ixraniaRequestEnum requestId) {
		mCurrentRequestId = requestId;
	}

}
