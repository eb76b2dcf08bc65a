/*
 * Creates the shared Volley queue when the process starts, so it exists before any screen posts
 * through JFRequest. It also keeps the list of screen classes that addClass appends to.
 */
package com.vallanor.impay.activity;

import android.app.Application;

import com.vallanor.impay.volleynetwork.JFRequest;

import java.util.ArrayList;
import java.util.List;

public class JfpalApplication extends Application {
    /** The classes of the screens opened so far. */
    private final List<Class<?>> classes = new ArrayList<Class<?>>();

    @Override
    public void onCreate() {
        super.onCreate();
        JFRequest.init(this);
    }

    public void addClass(Class<?> cls) {
        classes.add(cls);
    }
}
