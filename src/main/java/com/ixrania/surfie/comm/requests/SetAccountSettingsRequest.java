/*
 * Prepares the SetAccountSettings_v2.py request and tags it with the setAccountSettings request
 * id. Builder collects the account, device, security-question and activation values. The private
 * constructor writes them into jData, together with a fixed status of 0 and the URL-encoded device
 * name from Utility. The answer and custom question pass through utfEncode, and the password
 * passes through encodePassword with only its plus signs escaped.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.Utility;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SetAccountSettingsRequest<T> extends BaseRequest<T>
{
	private static final String METHOD_STRING = "SetAccountSettings_v2.py";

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

	private SetAccountSettingsRequest(Builder<T> builder)
	{
		// Unlike the other builder-based requests here, this passes the whole builder to the base
		// constructor instead of its separate fields.
		super(builder);
		requestId = ixraniaRequestEnum.setAccountSettings;

		// The catch is for Exception rather than JSONException because URLEncoder.encode in the
		// last put can throw the checked UnsupportedEncodingException. Any failure is only logged,
		// and keys after the failing put are left out.
		try
		{
			// The status is always sent as 0; no setter changes it.
			jData.put("status", 0);
			jData.put("productId", builder.productId);
			jData.put("platformId", builder.platformId);
			jData.put("deviceId", builder.deviceId);
			jData.put("questionId", builder.questionId);
			jData.put("accountId", builder.accountId);
			jData.put("answer", builder.answer);
			jData.put("password", builder.password);
			jData.put("customQuestion", builder.customQuestion);
			jData.put("activationCode", builder.activationCode);
			jData.put("acountSecLoginID", builder.secondaryLoginId);
            jData.put("tzId", builder.tzId);
			// The device name is read when the request is built, not when the builder is made, and
			// is URL-encoded as UTF-8.
			jData.put("name", URLEncoder.encode(Utility.getDeviceName(), "utf-8"));
		} catch (Exception e)
		{
			Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
		}
	}

	public static class Builder<T> extends BaseRequestBuilder<T>
	{
		private String productId = "1";
		/**
		 * Has no setter, so every request built here sends platformId "1".
		 */
		private String platformId = "1";
		/**
		 * These fields have no default, so unset strings stay null and questionId stays 0 when
		 * they are put into jData.
		 */
		private String deviceId;
		private String secondaryLoginId;
        private String tzId = "";
		private int questionId;
		private String answer;
		private String password;
		private String customQuestion;
		private String activationCode;
		private String accountId;

		public Builder(Class<T> clazz, Response.Listener<T> listener,
					   Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
		{
			super(clazz, listener, errorListener, context, urlPrefix);
		}

		public Builder<T> productId(String productId)
		{
			this.productId = productId;
			return this;
		}

		public Builder<T> deviceId(String deviceId)
		{
			this.deviceId = deviceId;
			return this;
		}

		public Builder<T> secondaryLoginId(String secondaryLoginId)
		{
			this.secondaryLoginId = secondaryLoginId;
			return this;
		}

        public Builder<T> tzId(String tzId)
        {
            this.tzId = tzId;
            return this;
        }

		public Builder<T> questionId(int questionId)
		{
			this.questionId = questionId;
			return this;
		}

		public Builder<T> answer(String answer)
		{
			this.answer = utfEncode(answer);
			return this;
		}

		public Builder<T> password(String password)
		{
			// Only "+" is escaped to "%2B" here, so a "/" in the encoded value is sent as is.
			password = encodePassword(password);
			password = password.replaceAll("[+]", "%2B");
			this.password = password;
			return this;
		}

		public Builder<T> customQuestion(String customQuestion)
		{
			this.customQuestion = utfEncode(customQuestion);
			return this;
		}

		public Builder<T> activationCode(String activationCode)
		{
			this.activationCode = activationCode;
			return this;
		}

		public Builder<T> accountId(String accountId)
		{
			this.accountId = accountId;
			return this;
		}

		public SetAccountSettingsRequest<T> build()
		{
			return new SetAccountSettingsRequest<>(this);
		}
	}
}
