/*
 * Builds the add-child call to AddChild.py under the addChild request id. A Builder collects the
 * child's account fields, and build() hands it to the private constructor, which copies each field
 * into jData under a fixed key. Unset numeric fields go out with the builder's defaults. Callers
 * must set status and gender before build(), because the constructor calls key() on both.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AddChildRequest<T> extends BaseRequest<T> {
	    private static final String METHOD_STRING = "AddChild.py";

	    private AddChildRequest(Builder<T> builder) {
	        super(builder);
	        requestId = ixraniaRequestEnum.addChild;
	        // Every value written here comes from the builder except installType, which is always
	        // the string "0". If status or gender is null, key() throws and the catch below only
	        // logs it. jData then keeps just the keys written before the failure: nothing at all
	        // for a null status, and no birthday, presetMode or installType for a null gender.
	        try {
	            // Data
	            jData.put("status", builder.status.key());
	            jData.put("productId", builder.productId);
	            jData.put("psDeviceId", builder.psDeviceId);
	            jData.put("accountId", builder.accountId);
	            jData.put("password", builder.password);
	            jData.put("name", builder.name);
	            jData.put("gender", builder.gender.key());
	            jData.put("birthday", builder.birthday);
	            jData.put("presetMode", builder.presetMode);
	            jData.put("installType", "0");
	        } catch (Exception e) {
	            Logger.ex(getClass().getSimpleName(), "Construct new request failed", e);
	        }
	    }

	    public static class Builder<T> extends BaseRequestBuilder<T> {

	        private ErrorCodes status;
	        private String productId;
	        /**
	         * Sent as 0 when psDeviceId() is never called.
	         */
	        private int psDeviceId = 0;
	        private String accountId;
	        private String password;
	        private String name;
	        private Gender gender;
	        /**
	         * Holds seconds, not milliseconds, and stays 0 when birthday() is never called.
	         */
	        private long birthday;
	        /**
	         * The preset mode that is sent when presetMode() is not called.
	         */
	        private int presetMode = 2;

	        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, BaseRequest.UrlPrefix prefix) {
	            super(clazz, listener, errorListener, context, prefix);
	        }

	        public Builder<T> password(String password) {
	        	// The field holds the result of utfEncode, not the raw argument; name() stores its
	        	// value the same way.
	        	this.password = utfEncode(password);
				
	            return this;
	        }

	        public Builder<T> accountId(String accountId) {
	            this.accountId = accountId;
	            return this;
	        }

	        public Builder<T> gender(Gender gender) {
	            this.gender = gender;
	            return this;
	        }

	        public Builder<T> status(ErrorCodes status) {
	            this.status = status;
	            return this;
	        }

	        public Builder<T> productId(String productId) {
	            this.productId = productId;
	            return this;
	        }

	        public Builder<T> psDeviceId(int psDeviceId) {
	            this.psDeviceId = psDeviceId;
	            return this;
	        }

	        public Builder<T> name(String name)  {
	            this.name = utfEncode(name);
				
	            return this;
	        }

	        /**
	         * @param birthday time in milliseconds, stored in seconds
	         */
	        public Builder<T> birthday(long birthday)  {
	            // TimeUnit truncates toward zero, so 1,500 ms becomes 1 s and 86,399,999 ms
	            // becomes 86,399 s.
	            this.birthday = TimeUnit.MILLISECONDS.toSeconds(birthday);
	            return this;
	        }

	        public Builder<T> presetMode(int presetMode) {
	            this.presetMode = presetMode;
	            return this;
	        }

	        /**
	         * The request is built at once from the builder's current fields, so status and gender
	         * must already be set.
	         */
	        public AddChildRequest<T> build() {
	            return new AddChildRequest<T>(this);
	        }

	    }

	    @Override
	    protected ArrayList<String> getDataKeys() {
	        // Returns null rather than a key list, unlike AddSharedDeviceRequest, which names its
	        // keys.
	        return null;
	    }

	    @Override
	    protected String getURLMethodName() {
	        return METHOD_STRING;
	    }
}
