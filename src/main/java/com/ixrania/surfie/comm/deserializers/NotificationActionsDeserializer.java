/*
 * Lets Gson read a NotificationActions value from its integer key through fromKey. That enum lives
 * outside the comm package.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.enums.NotificationActions;

import java.lang.reflect.Type;

public class NotificationActionsDeserializer implements JsonDeserializer<NotificationActions> {
    @Override
    public NotificationActions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Unreadable input throws from getAsInt with no fallback value.
        return NotificationActions.fromKey(json.getAsInt());
    }
}
