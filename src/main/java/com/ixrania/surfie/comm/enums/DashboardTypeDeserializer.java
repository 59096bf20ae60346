/*
 * Gson deserializer that reads a JSON number and converts it with DashboardType.fromKey, so an
 * unmatched number becomes UNKNOWN instead of failing.
 */
package com.ixrania.surfie.comm.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class DashboardTypeDeserializer implements JsonDeserializer<DashboardType> {
    @Override
    public DashboardType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt also accepts a numeric string such as "3".
        return DashboardType.fromKey(json.getAsInt());
    }
}
