/*
 * Lets Gson read a PolicyItemsType from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.PolicyItemsType;

import java.lang.reflect.Type;

public class PolicyItemsTypeDeserializer implements JsonDeserializer<PolicyItemsType> {
    @Override
    public PolicyItemsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // If getAsInt cannot parse a value, such as "high", it throws here instead of mapping to a
        // default.
        return PolicyItemsType.fromKey(json.getAsInt());
    }

}
