/*
 * Lets Gson read a ChildAction from the integer key in the JSON through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ChildAction;

import java.lang.reflect.Type;

public class ChildActionDeserializer implements JsonDeserializer<ChildAction> {
    @Override
    public ChildAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Unlike the BlockedReason and Category readers, this one does not catch an unreadable
        // value, so that value fails the parse.
        return ChildAction.fromKey(json.getAsInt());
    }

}
