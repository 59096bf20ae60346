/*
 * Lets Gson read a SocialUserActions value from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.SocialUserActions;

import java.lang.reflect.Type;

public class SocialUserActionsDeserializer implements JsonDeserializer<SocialUserActions> {
    @Override
    public SocialUserActions deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) {
        // Nothing catches a failed getAsInt, so a malformed action aborts deserializing the object
        // that holds it.
        return SocialUserActions.fromKey(json.getAsInt());
    }
}
