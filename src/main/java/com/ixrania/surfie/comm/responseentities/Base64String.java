package com.ixrania.surfie.comm.responseentities;

/**
 * A Base64 text as it came from the server.
 */
public class Base64String {
	private final String encoded;

	public Base64String(String encoded) {
		this.encoded = encoded;
	}
}
