/*
 * Lets Gson read a ViolationDirection from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ViolationDirection;

import java.lang.reflect.Type;

public class SocialViolationDirectionDeserializer implements JsonDeserializer<ViolationDirection> {
    @Override
    public ViolationDirection deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) {
       // getAsInt truncates a fractional number before the lookup, so 1.9 reaches fromKey as 1.
       return ViolationDirection.fromKey(json.getAsInt());
    }
}
