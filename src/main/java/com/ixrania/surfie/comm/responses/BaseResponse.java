/*
 * Base of the response classes: Gson fills status from the JSON, and getResponseStatus unwraps its
 * code for listeners.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

/**
 * Envelope of every response: {"status": {"status": code, "name": ...}, ...}.
 */
public class BaseResponse {
	@Expose
	@SerializedName("status")
	private StatusResponseEntity status;

	public StatusResponseEntity getStatus() {
		return status;
	}

	public ErrorCodes getResponseStatus() {
		// Null when the answer carried no status object.
		return status == null ? null : status.getStatus();
	}
}
