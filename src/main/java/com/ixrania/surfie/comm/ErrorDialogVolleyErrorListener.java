package com.ixrania.surfie.comm;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.poccadotapps.ixrania.R;

/**
 * Shows a network error in the error dialog of the given activity. It may be created on any
 * thread; only onErrorResponse, which Volley calls on the main thread, touches the UI.
 */
public class ErrorDialogVolleyErrorListener implements Response.ErrorListener {
	private final AppCompatActivity mActivity;

	public ErrorDialogVolleyErrorListener(AppCompatActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.ex(getClass().getSimpleName(), "Network error", error);
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		String message = error.getLocalizedMessage();
		if (message == null) {
			message = mActivity.getString(R.string.error_message_unknown_error);
		}
		DialogCreator.showErrorDialog(mActivity, message);
	}
}
