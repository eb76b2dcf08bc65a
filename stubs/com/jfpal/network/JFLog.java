/*
 * Stand-in for the log of the maker's network library, which can't be had.
 */
package com.jfpal.network;

import android.util.Log;

public class JFLog {
    public static void e(String format, Object... args) {
        Log.e("JFLog", String.format(format, args));
    }
}
