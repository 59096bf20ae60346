/*
 * Prepares the SetAccountPassword.py request through a builder, and the private constructor copies
 * the builder's four fields into jData. The old and new passwords both pass through encodePassword
 * and then have their plus signs and slashes percent-escaped. The accountId is URL-encoded as
 * UTF-8 before it is stored.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

public class SetAccountPasswordChangeRequest<T> extends BaseRequest<T>
{
	private static final String METHOD_STRING = "SetAccountPassword.py";

	@Override
	protected String getURLMethodName()
	{
		return METHOD_STRING;
	}

	@Override
	protected ArrayList<String> getDataKeys()
	{
		return null;
	}

	private SetAccountPasswordChangeRequest(Builder<T> builder)
	{
		super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
		// A JSONException is only logged, so build() still returns a request, possibly missing
		// later keys.
		try
		{
			jData.put("productId", builder.productId);
			jData.put("accountId", builder.accountId);
			jData.put("password", builder.password);
			jData.put("newPassword", builder.newPassword);

		} catch (JSONException e)
		{
			Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
		}
	}

	public static class Builder<T> extends BaseRequestBuilder<T>
	{
		private String productId = "1";
		private String accountId = "";
		private String password = "";
		private String newPassword = "";

		public Builder(Class<T> clazz,Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
		{
			super(clazz, listener, errorListener, context, urlPrefix);
		}

		public Builder<T> productId(String productId)
		{
			this.productId = productId;
			return this;
		}

		public Builder<T> accountId(String accountId)
		{
			try
			{
				// URL-encodes the id, so that "a b@c" is stored as "a+b%40c".
				this.accountId = URLEncoder.encode(accountId, "utf-8");
			} catch (UnsupportedEncodingException e)
			{
				Logger.ex(getClass().getSimpleName(), "Failed to encode URL", e);
			}
			return this;
		}

		public Builder<T> password(String password)
		{
			password = encodePassword(password);
			// "[+]" and "[/]" are character classes matching a literal "+" and "/", so "x+y/z"
			// becomes "x%2By%2Fz".
			password = password.replaceAll("[+]", "%2B");
			password = password.replaceAll("[/]", "%2F");
			this.password = password;
			return this;
		}

		public Builder<T> newPassword(String password)
		{
			// Applies the same encoding and escaping as password(), so the old and new values
			// arrive at the server in the same form.
			password = encodePassword(password);
			password = password.replaceAll("[+]", "%2B");
			password = password.replaceAll("[/]", "%2F");

			this.newPassword = password;
			return this;
		}

		public SetAccountPasswordChangeRequest<T> build()
		{
			return new SetAccountPasswordChangeRequest<>(this);
		}
	}
}
