/*
 * Lets Gson read a MobileWebAction from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.MobileWebAction;

import java.lang.reflect.Type;

public class MobileWebActionDeserializer implements JsonDeserializer<MobileWebAction> {
    @Override
    public MobileWebAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Errors from getAsInt on non-integer input propagate out of Gson's parse.
        return MobileWebAction.fromKey(json.getAsInt());
    }

}
