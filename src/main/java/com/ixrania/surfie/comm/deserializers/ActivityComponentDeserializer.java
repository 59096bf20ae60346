/*
 * Lets Gson read an ActivityComponent from the integer key in the JSON by passing that number to
 * fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.lang.reflect.Type;

public class ActivityComponentDeserializer implements JsonDeserializer<ActivityComponent> {
    @Override
    public ActivityComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // If getAsInt cannot read the value, as with text or an object, it throws here. Nothing
        // catches it, so the parse ends.
        return ActivityComponent.fromKey(json.getAsInt());
    }

}
