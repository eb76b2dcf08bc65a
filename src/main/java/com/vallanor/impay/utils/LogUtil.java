/*
 * Writes info and error lines under the single tag "impay". A null error message is logged as
 * "null", and the two-argument form puts the user before the message.
 */
package com.vallanor.impay.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "impay";

    public static void printInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void printError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printError(String msg, String user) {
        Log.e(TAG, user + ": " + msg);
    }
}
