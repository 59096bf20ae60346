package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;

/**
 * Splits a parsed response by its status: OK (or no response) goes to onGoodResponse, RESEND is
 * left to BaseGsonRequest, which sends the request again, and any other code goes to
 * onBadResponse.
 */
public abstract class ResponseListener<T> implements Response.Listener<T> {

	@Override
	public void onResponse(T response) {
		if (response == null) {
			onGoodResponse(null);
			return;
		}
		BaseResponse baseResponse = (BaseResponse) response;
		ErrorCodes status = baseResponse.getResponseStatus();
		if (status == ErrorCodes.OK) {
			onGoodResponse(response);
		} else if (status != ErrorCodes.RESEND) {
			onBadResponse(baseResponse.getStatus());
		}
	}

	public abstract void onGoodResponse(T response);

	public abstract void onBadResponse(StatusResponseEntity status);
}
