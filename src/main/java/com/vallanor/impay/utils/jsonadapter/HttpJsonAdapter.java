/*
 * One shared Gson instance turns JSON into the requested type. Malformed JSON throws Gson's
 * JsonSyntaxException.
 */
package com.vallanor.impay.utils.jsonadapter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class HttpJsonAdapter {
    private static final HttpJsonAdapter instance = new HttpJsonAdapter();
    private final Gson gson = new Gson();

    public static HttpJsonAdapter getInstance() {
        return instance;
    }

    /** Null or empty JSON gives null. */
    public <T> T get(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
