/*
 * Lets Gson wrap a JSON string value in a Base64String.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.responseentities.Base64String;

import java.lang.reflect.Type;

public class Base64StringDeserializer implements JsonDeserializer<Base64String> {
    @Override
    public Base64String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsString also accepts a number or boolean primitive and returns its text. An array or
        // object makes it throw.
        return new Base64String(json.getAsString());
    }
}
