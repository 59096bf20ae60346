/*
 * Lets Gson read a ChildContentScreen from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ChildContentScreen;

import java.lang.reflect.Type;

public class ChildContentScreenDeserializer implements JsonDeserializer<ChildContentScreen> {
    @Override
    public ChildContentScreen deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt accepts a number or a numeric string. Anything else throws straight out of
        // deserialize.
        return ChildContentScreen.fromKey(json.getAsInt());
    }

}
