/*
 * Lets Gson read a Category from its integer key. If the value cannot be read as an integer, it
 * falls back to UNKNOWN's key.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.utils.Logger;

import java.lang.reflect.Type;

public class CategoryDeserializer implements JsonDeserializer<Category> {
    @Override
    public Category deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) {
        // Preset default. An object or a non-numeric string makes getAsInt throw, the error is
        // logged, and this value is left for fromKey.
        int value = Category.UNKNOWN.getKey();
        try {
            value = json.getAsInt();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), "deserialize:", e);
        }
        return Category.fromKey(value);
    }
}
