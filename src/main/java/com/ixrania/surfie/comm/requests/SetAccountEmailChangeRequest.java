/*
 * Prepares the SetAccountEmail.py request through a builder. Callers set fields on Builder, and
 * build() hands the builder to the private constructor, which copies every field into jData.
 * Because the fields arrive this way, getDataKeys returns null instead of a key list. Only the
 * password setter changes its input before storing it; the other setters store values as given.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class SetAccountEmailChangeRequest<T> extends BaseRequest<T>
{
	private static final String METHOD_STRING = "SetAccountEmail.py";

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

	private SetAccountEmailChangeRequest(Builder<T> builder)
	{
		super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
		// A JSONException is only logged, and the request is still returned with whichever keys
		// were put before the failure.
		try
		{
			jData.put("productId", builder.productId);
			jData.put("accountId", builder.accountId);
			jData.put("password", builder.password);
			jData.put("email", builder.email);
			jData.put("changeSecond", builder.changeSecond);

		} catch (JSONException e)
		{
			Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
		}
	}

	public static class Builder<T> extends BaseRequestBuilder<T>
	{
		/**
		 * Any setter that is never called leaves its default here, so jData then receives, for
		 * example, productId "1" and changeSecond 0.
		 */
		private String productId = "1";
		private String accountId = "";
		private String password = "";
		private String email = "";
		private int changeSecond = 0;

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
			this.accountId = accountId;
			return this;
		}

		public Builder<T> password(String password)
		{
			password = encodePassword(password);
			// The character classes match a literal plus sign and slash, so an encoded value such
			// as "ab+c/d" becomes "ab%2Bc%2Fd".
			password = password.replaceAll("[+]", "%2B");
			password = password.replaceAll("[/]", "%2F");
			this.password = password;
			return this;
		}

		public Builder<T> email(String email)
		{
			this.email = email;
			return this;
		}

		public Builder<T> changeSecond(int changeSecond)
		{
			this.changeSecond = changeSecond;
			return this;
		}

		public SetAccountEmailChangeRequest<T> build()
		{
			return new SetAccountEmailChangeRequest<>(this);
		}
	}
}
