/*
 * Describes the SetFamilyTimeMode.py call to BaseRequest, tagged with the UNKNOWN request id. Its
 * key list holds only a profile key and a mode key.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class SetFamilyTimeModeRequest<T> extends BaseRequest<T>
{
	public SetFamilyTimeModeRequest(Class<T> clazz, Response.Listener<T> listener,
									Response.ErrorListener errorListener, Context context,
									UrlPrefix urlPrefix)
	{
		super(clazz, listener, errorListener, context, urlPrefix);
		requestId = ixraniaRequestEnum.UNKNOWN;
	}

	@Override
	protected String getURLMethodName()
	{
		return "SetFamilyTimeMode.py";
	}

	@Override
	protected ArrayList<String> getDataKeys()
	{
		// Unlike its siblings, this list holds no productId or accountId key, only the two keys
		// below.
		ArrayList<String> keys = new ArrayList<>();
		keys.add("profileId");
		keys.add("familyTimeMode");

		return keys;
	}
}
