/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry here serves: it builds the
 * fields of one hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "appview");
        return builder;
    }

    public MapBuilder setAll(Map<String, String> params) {
        fields.putAll(params);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
