/*
 * Lets Gson read a LicenseStatus from its integer key through fromkey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.LicenseStatus;

import java.lang.reflect.Type;

public class LicenseStatusDeserializer implements JsonDeserializer<LicenseStatus> {
    @Override
    public LicenseStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // No default is applied here. If getAsInt throws, the exception propagates out to Gson.
        return LicenseStatus.fromkey(json.getAsInt());
    }
}
