/*
 * Describes the SetDeviceRegistrationKey.py call to BaseRequest, tagged with the
 * setDeviceRegistrationKey request id. It supplies an ordered list of seven field keys for the
 * caller's values.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class SetDeviceRegistrationKeyRequest<T> extends BaseRequest<T>
{

	public SetDeviceRegistrationKeyRequest(Class<T> clazz, Response.Listener<T> listener,
										   Response.ErrorListener errorListener, Context context,
										   UrlPrefix urlPrefix)
	{
		super(clazz, listener, errorListener, context, urlPrefix);
		// Set after super returns, so this value replaces whatever request id the base constructor
		// leaves.
		requestId = ixraniaRequestEnum.setDeviceRegistrationKey;
	}

	@Override
	protected String getURLMethodName()
	{
		return "SetDeviceRegistrationKey.py";
	}

	@Override
	protected ArrayList<String> getDataKeys()
	{
		// Builds a new list on each call; the order runs from the product and account keys to the
		// language key.
		ArrayList<String> keys = new ArrayList<>();
		keys.add("productId");
		keys.add("accountId");
		keys.add("deviceId");
		keys.add("appRegistrationKey");
		keys.add("status");
		keys.add("psDeviceId");
		keys.add("language");

		return keys;
	}
}
