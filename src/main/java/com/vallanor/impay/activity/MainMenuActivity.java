/*
 * Repeats BaseActivity's send cycle on a FragmentActivity, which it needs for the support fragment
 * manager. A caller sets payInfo's doAction, calls initNetwork, adds fields with AddHashMap, then
 * calls startAction. The wait dialog and the error toast come from BaseActivity.startAction, and a
 * success reply is handed to the HomeActivity fragment created in onCreate.
 */
package com.vallanor.impay.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

/**
 * Hosts the home tab. HomeActivity sends its requests through this screen, and each reply goes
 * back to HomeActivity.getData.
 */
public class MainMenuActivity extends FragmentActivity {
    public SharedPreferences mSettings;
    public PayInfo payInfo = new PayInfo();
    private boolean isCheckStatus;
    private JMap fields = new JMap();
    private HomeActivity home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        home = new HomeActivity();
        // commit only schedules the transaction, so the fragment's views do not exist yet when
        // this line returns.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, home).commit();
    }

    public void setIsCheckStatus(boolean isCheckStatus) {
        this.isCheckStatus = isCheckStatus;
    }

    public void initNetwork() {
        // Starts a fresh field map, so the next request does not resend the previous request's
        // fields.
        fields = new JMap();
    }

    public void AddHashMap(String key, String value) {
        fields.putValues(key, value);
    }

    public void startAction(String msg, boolean cancelable) {
        BaseActivity.startAction(this, fields, payInfo.getDoAction(), msg, cancelable, new ResListener() {
            @Override
            public void onSucceed(IpayXMLData xmlData) {
                // home is the instance that onCreate added, so replies reach the fragment that is
                // on screen.
                home.getData(xmlData);
            }

            @Override
            public void onError(String error, String message) {
            }
        });
    }
}
