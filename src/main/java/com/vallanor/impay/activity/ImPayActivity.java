/*
 * Acts as the startup screen. It records an analytics app view, normalizes the saved card reader
 * settings and registers a connectivity receiver; when online, it also fetches the bank list and
 * runs the update check. The update reply, or its failure, is posted to myUpdateMessageHandler as
 * message 263, whose handling opens the intro or login screen and finishes this one. If there is
 * no network at start, mRunning stays false until NetState sees a connection and posts message 0,
 * which reruns both requests. onDestroy unregisters the receiver.
 */
package com.vallanor.impay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.cswiper.SwipeController;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.baseactivity.BaseActivity;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.jsonadapter.HttpJsonAdapter;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.NetWorkUtil;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jfpal.network.JFLog;
import com.jfpal.network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ImPayActivity extends BaseActivity {
    /**
     * True once the startup requests count as sent; false means they are still owed and NetState
     * should trigger them.
     */
    private boolean mRunning = true;
    private IpayXMLData mEXMLData;
    private SharedPreferences mSettings;
    private NetWorkUtil netWorkUtil;
    private NetState receiver;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        ((JfpalApplication) getApplication()).addClass(getClass());
        netWorkUtil = new NetWorkUtil(this);
        mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        // init needs mSettings and netWorkUtil assigned first, because initSwipe and initRequest
        // read them.
        init();
    }

    private void init() {
        track();
        initSwipe();
        initNetWorkReceiver();
        initRequest();
    }

    private void initRequest() {
        // The update check runs only from here or from message 0, so without a network this screen
        // waits for NetState before moving on.
        if (netWorkUtil.checkNetwork()) {
            mRunning = true;
            onGetBankList();
            onClientUpdate2();
        } else {
            mRunning = false;
        }
    }

    private void track() {
        HashMap<String, String> campaignData = new HashMap<String, String>();
        campaignData.put("&cn", "weishizhifu");
        // The campaign map is merged into the app-view hit before it is sent.
        EasyTracker.getInstance(this).send(MapBuilder.createAppView().setAll(campaignData).build());
    }

    private void initNetWorkReceiver() {
        receiver = new NetState();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, mFilter);
    }

    private void initSwipe() {
        boolean isAuto = mSettings.getBoolean("auto_detect", true);
        // Writes auto_detect back so it is stored explicitly, with true as the default when it is
        // unset.
        mSettings.edit().putBoolean("auto_detect", isAuto).commit();
        int type = mSettings.getInt("device_type", -1);
        // -1 means no reader has been chosen and is stored as it is.
        if (type == -1) {
            mSettings.edit().putInt("device_type", -1).commit();
        } else {
            try {
                // 已保存的刷卡器类型不在支持列表中时改写为默认类型
                ArrayList<SwipeController> swipeList = SwipeController.getSwipeControllers(ImPayActivity.this);
                // Walks the supported controllers in order. A match stores the type and stops, and
                // each non-matching entry before it writes 8193. With supported types A, B and
                // saved type B, 8193 is written once, then B. A saved type that is absent ends as
                // 8193, and an empty list changes nothing.
                for (int i = 0; i < swipeList.size(); i++) {
                    if (type == swipeList.get(i).getObiSwipeType()) {
                        mSettings.edit().putInt("device_type", type).commit();
                        break;
                    } else {
                        mSettings.edit().putInt("device_type", 8193).commit();
                    }
                }
            } catch (Exception e) {
                // A failure is only logged; device_type keeps whatever the loop had written so
                // far.
                JFLog.e("ImpayActivity读取本地文件数据异常%s", e.getMessage());
            }
        }
    }


    /* 检查更新 */
    private void onClientUpdate2() {
        // Success posts message 263 with the body, and failure posts 263 with a null obj after a
        // toast, so either outcome leads to goToNextActivity.
        JFRequest.get("https://updates.example/app/checkversion.json?appuser=weishizhifu&platform=android&old=3.5.1",
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String valData) {
                        Message msg = myUpdateMessageHandler.obtainMessage();
                        msg.obj = valData;
                        msg.what = 263;
                        myUpdateMessageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        toast(R.string.msg_error_net_no_response);
                        myUpdateMessageHandler.sendMessage(myUpdateMessageHandler.obtainMessage(263, null));

                    }
                });
    }

    private void onGetBankList() {

        // Fetches only when no cached bank list is stored. Success caches the JSON; an error is
        // ignored, so the next call asks again.
        String bankData = mSettings.getString(Constants.bankHeadListString, "");
        if (bankData.equals("") || bankData.length() <= 0) {
            JMap j = new JMap();
            j.putValues("application", "GetBankList");
            JFRequest.post(this, j.list, new ResListener() {

                @Override
                public void onSucceed(IpayXMLData xmlData) {
                    mSettings.edit().putString(Constants.bankHeadListString, xmlData.getJSONData()).commit();
                }

                @Override
                public void onError(String error, String message) {

                }

            });
        }

    }

    /**
     * Bound to the looper of the thread that builds the activity. Message 263 parses the update
     * JSON, sets SETTING_ISCLIENTUPDATE and moves on with that info; a null obj moves on without
     * it. Message 0 is the reconnect retry.
     */
    Handler myUpdateMessageHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 263: {
                    String result = (String) msg.obj;
                    LogUtil.printError("检查是否有更新消息", "devuser");
                    if (result != null) {
                        UpdateInfo updateInfo = HttpJsonAdapter.getInstance().get(result, UpdateInfo.class);
                        mSettings.edit().putBoolean("SETTING_ISCLIENTUPDATE", true).commit();
                        goToNextActivity(updateInfo);
                    } else {
                        goToNextActivity(null);
                    }
                    break;
                }
                case 0: {
                    if (!netWorkUtil.checkNetwork()) {
                        mRunning = false;
                    } else {
                        mRunning = true;
                        onGetBankList();
                        onClientUpdate2();
                    }
                    break;
                }

            }
        }
    };

    /**
     * Counts launches in preferences. A count of 0 or less opens the intro and anything else opens
     * login, with updateInfo attached when present. The activity then finishes and the count grows
     * by one (0 becomes 1), so the intro shows only on the first launch under this key.
     */
    public void goToNextActivity(UpdateInfo info) {
        int launchCount = mSettings.getInt("isFirstLaunch3.5.1", 0);
        if (launchCount <= 0) {
            if (info == null) {
                startActivity(new Intent(ImPayActivity.this, IntroduceMainActivity.class));
            } else {
                Intent it = new Intent(ImPayActivity.this, IntroduceMainActivity.class);
                it.putExtra("updateInfo", info);
                startActivity(it);
            }
        } else {
            if (info == null) {
                startActivity(new Intent(ImPayActivity.this, LoginActivity.class));
            } else {
                Intent it = new Intent(ImPayActivity.this, LoginActivity.class);
                it.putExtra("updateInfo", info);
                startActivity(it);
            }
        }
        finish();
        launchCount = launchCount + 1;
        mSettings.edit().putInt("isFirstLaunch3.5.1", launchCount).commit();
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver is nulled after unregistering so a second call does not unregister it
            // again; exceptions are only printed.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and ends the process with System.exit(0), so super.onKeyDown
        // is reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            System.gc();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread for each connectivity broadcast. When a network is available, it
     * sends message 34353 to netWorkUtil's handler before the retry check below.
     */
    private class NetState extends BroadcastReceiver {
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();

                // A null active network, or one that is not available, is only logged.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtil.printInfo("当前网络名称：" + name);
                    Message msg = netWorkUtil.mNetWorkHandler.obtainMessage();
                    msg.what = 34353;
                    netWorkUtil.mNetWorkHandler.sendMessage(msg);
                    // Retries only when startup requests were skipped. mRunning is set before the
                    // retry is queued, so later broadcasts do not queue it again; case 0 clears it
                    // if the network is gone by then.
                    if (!mRunning) {
                        mRunning = true;
                        myUpdateMessageHandler.sendEmptyMessage(0);
                    }

                } else {
                    LogUtil.printInfo("没有可用网络");
                }
            }
        }
    }

}
