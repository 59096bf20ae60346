/*
 * Lets Gson read a RiskLevel from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.RiskLevel;

import java.lang.reflect.Type;

public class RiskLevelDeserializer implements JsonDeserializer<RiskLevel> {
    @Override
    public RiskLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Like most readers here, this one has no catch, so bad input fails the parse.
        return RiskLevel.fromKey(json.getAsInt());
    }

}
