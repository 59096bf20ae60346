/*
 * Volley listener that routes each answer to onGoodResponse or onBadResponse by its status.
 */
package com.ixrania.surfie.comm.responses;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;

/**
 * Like ResponseListener, but a bad status hands over the whole response.
 */
public abstract class FamilyTimeResponseListener<T> implements Response.Listener<T> {

	@Override
	public void onResponse(T response) {
		// Null counts as OK; others must be BaseResponse.
		ErrorCodes status = response == null ? ErrorCodes.OK : ((BaseResponse) response).getResponseStatus();
		if (status == ErrorCodes.OK) {
			onGoodResponse(response);
		} else if (status != ErrorCodes.RESEND) {
			// Also reached when status is null; RESEND gets neither call.
			onBadResponse(response);
		}
	}

	public abstract void onGoodResponse(T response);

	public abstract void onBadResponse(T response);
}
