/*
 * Lets Gson read a NotificationId from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.enums.NotificationId;

import java.lang.reflect.Type;

public class NotificationIdDeserializer implements JsonDeserializer<NotificationId> {
    @Override
    public NotificationId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Each call does one lookup and keeps no state, so one instance can serve any number of
        // values.
        return NotificationId.fromKey(json.getAsInt()) ;
    }
}
