// Replacement of the billing framework's JSON helper (outside code, not served), on Gson: names are
// written and read in lower case with underscores.
package com.braletor.lib_billing.common.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final JsonObject json = new JsonObject();

    public JsonUtils toJson(String key, Object value) {
        json.add(key, GSON.toJsonTree(value));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
