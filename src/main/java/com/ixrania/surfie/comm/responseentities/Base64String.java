package com.ixrania.surfie.comm.responseentities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A Base64 text as it came from the server; decoded only on request.
 */
public class Base64String {
	private final String encoded;

	public Base64String(String encoded) {
		this.encoded = encoded;
	}

	public String getEncoded() {
		return encoded;
	}

	public String getDecoded() {
		return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
