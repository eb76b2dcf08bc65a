/*
 * Builds its only view, a single button, in code instead of from a layout, and a tap on it starts
 * the login screen.
 */
package com.vallanor.impay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallanor.impay.ui.weishizhifu.R;

/**
 * The first launch's screen; its button leads to login.
 */
public class IntroduceMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button start = new Button(this);
        start.setText(R.string.btn_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent asks for no result, so after a successful login LoginActivity goes on
                // to MainMenuActivity. Nothing here calls finish, so this screen stays below
                // login.
                startActivity(new Intent(IntroduceMainActivity.this, LoginActivity.class));
            }
        });
        setContentView(start);
    }
}
