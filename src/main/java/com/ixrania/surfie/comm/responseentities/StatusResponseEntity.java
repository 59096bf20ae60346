package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ErrorCodes;

public class StatusResponseEntity {
	@Expose
	@SerializedName("status")
	private ErrorCodes status;

	public ErrorCodes getStatus() {
		return status;
	}

	/**
	 * The user text of the status code; context may be null.
	 */
	public String getString(Context context) {
		return status.getString(context);
	}
}
