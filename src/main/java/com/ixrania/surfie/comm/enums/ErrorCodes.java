package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.poccadotapps.ixrania.R;

/**
 * Server status codes; 0 is success. RESEND asks for a fresh token and a re-send.
 */
public enum ErrorCodes {
	OK(0),
	INVALID_PASSWORD(1),
	INVALID_EMAIL(2),
	INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST(3),
	INVALID_PROFILE(4),
	RESEND(5),
	GENERAL_ERROR(11),
	UNKNOWN(-1);

	private final int key;

	ErrorCodes(final int key) {
		this.key = key;
	}

	public static ErrorCodes fromKey(final int key) {
		for (final ErrorCodes value : ErrorCodes.values())
			if (value.key == key)
				return value;
		return ErrorCodes.UNKNOWN;
	}

	public int key() {
		return this.key;
	}

	/**
	 * The text of string "ErrorCodes_" + name(), or the unknown-error text. Without a context the
	 * constant name is returned.
	 */
	public String getString(final Context context) {
		if (context == null)
			return this.name();
		final Resources res = context.getResources();
		final int id = res.getIdentifier("ErrorCodes_" + this.name(), "string", context.getPackageName());
		return res.getString(id != 0 ? id : R.string.error_message_unknown_error);
	}
}
