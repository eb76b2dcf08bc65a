/*
 * A click sends mobileNo and password with the action Login through BaseActivity. Only a reply
 * with respCode 0000 reaches handleResult, which stores the login, sets the result and closes the
 * screen. Any other reply leaves the screen open and shows the server's message as a toast.
 */
package com.vallanor.impay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.xml.IpayXMLData;

/**
 * Logs in with phone and password and stores the login settings that the other screens read. It
 * returns isLogin to a screen that asked for a result, else it opens the home screen.
 */
public class LoginActivity extends BaseActivity {
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findViewById(R.id.btn_login).setOnClickListener(listener_v);
    }

    @Override
    protected void onHandleClick(View v) {
        // Kept in a field because handleResult needs the number when the reply arrives, and the
        // text box may have changed by then.
        phone = ((TextView) findViewById(R.id.et_phone)).getText().toString();
        payInfo.setDoAction("Login");
        // Drops the fields left from an earlier attempt, including its application entry.
        initNetwork();
        AddHashMap("mobileNo", phone);
        AddHashMap("password", ((TextView) findViewById(R.id.et_password)).getText().toString());
        startAction(getString(R.string.msg_wait_to_load), false);
    }

    @Override
    protected void handleResult(IpayXMLData xmlData) {
        // commit writes synchronously, so the SETTINGINFOS settings are on disk before the next
        // screen opens and reads isLogin, BINDPHONENUM, realName and authFlag.
        mSettings.edit().putBoolean("isLogin", true).putString("BINDPHONENUM", phone)
                .putString("realName", xmlData.getRealName()).putString("authFlag", xmlData.getAuthFlag()).commit();
        setResult(RESULT_OK, new Intent().putExtra("isLogin", true));
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, MainMenuActivity.class));
        }
        finish();
    }
}
