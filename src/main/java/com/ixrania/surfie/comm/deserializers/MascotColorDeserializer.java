/*
 * Lets Gson read a MascotColor from its integer key through fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.MascotColor;

import java.lang.reflect.Type;

public class MascotColorDeserializer implements JsonDeserializer<MascotColor> {
    @Override
    public MascotColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt reads a number or a numeric string, so both 3 and "3" reach fromKey as 3.
        return MascotColor.fromKey(json.getAsInt());
    }

}
