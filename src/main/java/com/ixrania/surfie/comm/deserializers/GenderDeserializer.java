/*
 * Lets Gson read a Gender from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.Gender;

import java.lang.reflect.Type;

public class GenderDeserializer implements JsonDeserializer<Gender> {
    @Override
    public Gender deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The key is read with getAsInt, so a text or object value throws instead of being mapped.
        return Gender.fromKey(json.getAsInt());
    }

}
