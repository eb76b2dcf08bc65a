/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves: it logs each hit
 * and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    /**
     * The context goes unused here, unlike Google Analytics v3, where the first call reads the
     * tracker's settings through it.
     */
    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void send(Map<String, String> hit) {
        Log.i("EasyTracker", "hit " + hit);
    }
}
