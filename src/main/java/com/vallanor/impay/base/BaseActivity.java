/*
 * A subclass must call super.onCreate first, which loads the SETTINGINFOS settings and a fresh
 * PayInfo holding the bound phone number. It then sends its clicks through listener_v to
 * onHandleClick. To send a request, a subclass sets payInfo's doAction, calls initNetwork, adds
 * fields and calls startAction. The static startAction shows the wait dialog and posts through
 * JFRequest, and only success replies reach handleResult.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

/**
 * Base of the screens that talk to the pay server. The fields added with AddHashMap stay until the
 * next initNetwork or clear, so startAction can send them again; payInfo's doAction names the action.
 */
public class BaseActivity extends Activity {
    public SharedPreferences mSettings;
    public PayInfo payInfo;
    /**
     * Set to true when the instance startAction sends a request.
     */
    protected boolean isRunning = false;
    private JMap fields = new JMap();

    /**
     * One listener is shared by all buttons; onHandleClick tells them apart by the view it
     * receives.
     */
    protected View.OnClickListener listener_v = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHandleClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same settings file that LoginActivity writes, so BINDPHONENUM is the number
        // stored there, or "" before any login.
        mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        payInfo = new PayInfo();
        payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
    }

    protected void initTitle(int titleId) {
        ((TextView) findViewById(R.id.header_title)).setText(titleId);
    }

    public void initNetwork() {
        // Replaces the map rather than emptying it; JFRequest.post has already taken its own copy,
        // so a request in flight is unaffected.
        fields = new JMap();
    }

    public void AddHashMap(String key, String value) {
        fields.putValues(key, value);
    }

    /** Sends the fields with application = payInfo's doAction; the reply goes to handleResult. */
    public void startAction(String msg, boolean cancelable) {
        isRunning = true;
        // The error branch stays empty because the static method below has already shown the
        // message as a toast.
        startAction(this, fields, payInfo.getDoAction(), msg, cancelable, new ResListener() {
            @Override
            public void onSucceed(IpayXMLData xmlData) {
                handleResult(xmlData);
            }

            @Override
            public void onError(String error, String message) {
            }
        });
    }

    /**
     * Shows a wait dialog with msg while the fields go out with application = action. A reply goes to
     * done; an error is shown as a toast, then goes to done too.
     */
    public static void startAction(final Activity activity, JMap fields, String action, String msg,
                                   boolean cancelable, final ResListener done) {
        // The dialog is indeterminate. If cancelable lets Back dismiss it, the request still runs
        // and its callbacks still fire.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, msg, true, cancelable);
        // This writes into the caller's JMap, so the entry stays there. A later send without
        // initNetwork resends every earlier field, with application overwritten in its old place.
        fields.putValues("application", action);
        JFRequest.post(activity, fields.list, new ResListener() {
            @Override
            public void onSucceed(IpayXMLData xmlData) {
                dialog.dismiss();
                done.onSucceed(xmlData);
            }

            @Override
            public void onError(String error, String message) {
                dialog.dismiss();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                done.onError(error, message);
            }
        });
    }

    protected void handleResult(IpayXMLData xmlData) {
    }

    protected void onHandleClick(View v) {
    }

    /** Returns the JSON to the calling app as the "result" extra. */
    protected void sendSDKResult(String json) {
        // The result reaches the caller only when this screen finishes, and this method does not
        // call finish.
        Intent it = new Intent();
        it.putExtra("result", json);
        setResult(RESULT_OK, it);
    }

    protected void clear() {
        // Empties the same map in place, which has the same effect on the next send as
        // initNetwork.
        fields.list.clear();
    }
}
