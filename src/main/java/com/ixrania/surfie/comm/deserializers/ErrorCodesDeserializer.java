/*
 * Lets Gson read an ErrorCodes value from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ErrorCodes;

import java.lang.reflect.Type;

public class ErrorCodesDeserializer implements JsonDeserializer<ErrorCodes> {
    @Override
    public ErrorCodes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Failures from getAsInt are not caught, so a malformed code aborts deserializing the
        // enclosing object.
        return ErrorCodes.fromKey(json.getAsInt());
    }
}
