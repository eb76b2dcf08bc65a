/*
 * Checks connectivity through ConnectivityManager and provides a Handler for network messages. The
 * Context is kept for the life of the object and used on each check.
 */
package com.vallanor.impay.volleynetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallanor.impay.utils.LogUtil;

public class NetWorkUtil {
    /** Message 34353 tells that a network is back. */
    public Handler mNetWorkHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 34353) {
                LogUtil.printInfo("network is back");
            }
        }
    };
    private final Context context;

    public NetWorkUtil(Context context) {
        this.context = context;
    }

    /** True when there is an active network that is available. */
    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, so the null test covers having no connection at
        // all.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
