/*
 * Lets Gson read a SuspiciousContactReason from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

import java.lang.reflect.Type;

public class SuspiciousContactReasonDeserializer implements JsonDeserializer<SuspiciousContactReason> {

    @Override
    public SuspiciousContactReason deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext  context) {
        // Non-integer input throws out of getAsInt, and no default reason is substituted here.
        return SuspiciousContactReason.fromKey(json.getAsInt());
    }
}
