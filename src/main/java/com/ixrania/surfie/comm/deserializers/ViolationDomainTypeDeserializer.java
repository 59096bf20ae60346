/*
 * Lets Gson read a ViolationDomainType from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ViolationDomainType;

import java.lang.reflect.Type;

public class ViolationDomainTypeDeserializer implements JsonDeserializer<ViolationDomainType> {
    @Override
    public ViolationDomainType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt parses numeric strings, so a value written as 4 or as "4" maps to the same
        // type.
        return ViolationDomainType.fromKey(json.getAsInt());
    }
}
