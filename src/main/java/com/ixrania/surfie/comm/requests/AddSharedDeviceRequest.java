/*
 * Sends an add-shared-device call to AddSharedDevice.py. The constructor tags the request with the
 * addSharedDevice id. setData then copies the form data and three ids into jData and returns the
 * request for chaining. getDataKeys names seven data keys and leaves out the "status" entry that
 * setData also writes.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AddSharedDeviceRequest<T> extends BaseRequest<T> {
	private static final String TAG = "AddSharedDeviceRequest";
	
	@Override
	protected ArrayList<String> getDataKeys() {
		final ArrayList<String> keys = new ArrayList<String>();
		keys.add("productId");
		keys.add("accountId");
		keys.add("profileId");
		keys.add("type");
		keys.add("name");
		keys.add("minimalAge");
		keys.add("presetModeFlag");
		
		return keys;
	}
	
	public AddSharedDeviceRequest(Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Context context, BaseRequest.UrlPrefix prefix) {
		super(clazz, listener, errorListener, context, prefix);
		
		this.requestId = ixraniaRequestEnum.addSharedDevice;
	}

	public AddSharedDeviceRequest<T> setData(FamilyDeviceFormFragment.FamilyDeviceFormData data, String productId, String accountId, String profileId) {
		try {
			jData.put("status", 0);
			jData.put("productId", productId);
			jData.put("accountId", accountId);
			jData.put("profileId", profileId);
			try {
				// URLEncoder turns spaces into '+' and non-ASCII characters into UTF-8 percent
				// escapes, so "Ann Lee" is sent as "Ann+Lee". On any failure the raw name is
				// stored instead.
				jData.put("name", URLEncoder.encode(data.name,"utf-8"));
			} catch (Exception e) {
				Logger.ex(TAG, "Bad name", e);
				jData.put("name", data.name);
			}
			jData.put("minimalAge", data.minimumAge);
			jData.put("type", data.type.getKey());
			jData.put("presetModeFlag", data.presetModeFlag);
		} catch (Exception e) {
			Logger.ex(TAG, "Bad parameter assignment", e);
	       }
		
		return this;
	}

	@Override
	protected String getURLMethodName() {
		return "AddSharedDevice.py";
	}
}
