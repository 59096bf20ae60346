package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.utils.Logger;

/**
 * Error listener for requests sent with no screen (push handling, token registration): the error
 * is only logged.
 */
public class GenericVolleyErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.ex(getClass().getSimpleName(), "Network error", error);
	}
}
