/*
 * Lets Gson read a ScreenDisplayAction from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;

import java.lang.reflect.Type;

public class ScreenDisplayActionDeserializer implements JsonDeserializer<ScreenDisplayAction> {
    @Override
    public ScreenDisplayAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt accepts either a JSON number or a numeric string. Arrays and objects make it
        // throw.
        return ScreenDisplayAction.fromKey(json.getAsInt());
    }

}
