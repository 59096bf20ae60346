/*
 * Lets Gson read a BlockedReason from its integer key. If the value cannot be read as an integer,
 * it falls back to UNKNOWN's key.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.utils.Logger;

import java.lang.reflect.Type;

public class BlockedReasonDeserializer implements JsonDeserializer<BlockedReason> {
    @Override
    public BlockedReason deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) {
        // Preset so that a failed read does not stop the parse. If getAsInt throws, for example on
        // the string "abc", the exception is logged and fromKey still receives UNKNOWN's key.
        int value = BlockedReason.UNKNOWN.getKey();
        try {
            value = json.getAsInt();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), "deserialize(): Json parsing error", e);
        }
        return BlockedReason.fromKey(value);
    }
}
