/*
 * Prepares the SignIn.py request through a builder and tags it with the signIn request id. Callers
 * set the account, password, device, platform and time zone on Builder. build() passes the builder
 * to the private constructor, which writes those values into jData along with a fixed status of 0.
 * The account is URL-encoded and the password is encoded and escaped as it is set, so jData only
 * ever holds the transformed forms.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

public class SignInRequest<T> extends BaseRequest<T>
{
	private static final String METHOD_STRING = "SignIn.py";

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

	private SignInRequest(Builder<T> builder)
	{
		super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
		// Set after super returns, so it replaces whatever request id the base constructor leaves.
		requestId = ixraniaRequestEnum.signIn;

		try
		{
			jData.put("status", 0);
			jData.put("productId", builder.productId);
			jData.put("deviceId", builder.deviceId);
			jData.put("platformId", builder.platformId);
			jData.put("account", builder.account);
			jData.put("password", builder.password);
            jData.put("tzId", builder.tzId);
        } catch (JSONException e)
        {
			Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
		}
	}

	public static class Builder<T> extends BaseRequestBuilder<T>
	{
		/**
		 * Defaults fill in for setters that are never called: product "1", device "0", platform 1,
		 * and an empty account, password and time zone.
		 */
		private String productId = "1";
		private String account = "";
        private String password = "";
		private String deviceId = "0";
		private int platformId = 1;
        private String tzId = "";

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
		{
			super(clazz, listener, errorListener, context, urlPrefix);
		}

		public Builder<T> productId(String productId)
		{
			this.productId = productId;
			return this;
		}

		public Builder<T> account(String account)
		{
			try
			{
				this.account = URLEncoder.encode(account, "utf-8");
			} catch (UnsupportedEncodingException e)
			{
				Logger.ex(getClass().getSimpleName(), "Failed to encode URL", e);
			}
			return this;
		}

		public Builder<T> password(String password)
		{
			password = encodePassword(password);
			// The bracketed patterns match a literal "+" and "/", so "p+q/r" after encodePassword
			// becomes "p%2Bq%2Fr".
			password = password.replaceAll("[+]", "%2B");
			password = password.replaceAll("[/]", "%2F");
			this.password = password;
			return this;
		}

		public Builder<T> deviceId(String deviceId)
		{
			this.deviceId = deviceId;
			return this;
		}

		public Builder<T> platformId(int platformId)
		{
			this.platformId = platformId;
			return this;
		}

        public Builder<T> tzId(String tzId)
        {
            this.tzId = tzId;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so the builder can be
         * reused.
         */
        public SignInRequest<T> build()
		{
			return new SignInRequest<>(this);
		}
	}
}
