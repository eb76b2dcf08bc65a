/*
 * The public list is used directly: JFRequest.post copies it and BaseActivity.clear empties it in
 * place.
 */
package com.vallanor.impay.volleynetwork;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request. A field that is put again keeps its place and takes the new value.
 */
public class JMap {
    public final Map<String, String> list = new LinkedHashMap<String, String>();

    public void putValues(String key, String value) {
        list.put(key, value);
    }
}
