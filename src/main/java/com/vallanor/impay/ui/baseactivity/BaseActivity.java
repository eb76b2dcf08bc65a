/*
 * Subclasses put their setup in create, which runs after the platform's onCreate has finished, so
 * setContentView works there. toast looks up a string id and shows it briefly.
 */
package com.vallanor.impay.ui.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of the launch screen: onCreate hands on to create.
 */
public abstract class BaseActivity extends Activity {

    public abstract void create(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(savedInstanceState);
    }

    protected void toast(int idMsg) {
        Toast.makeText(this, getString(idMsg), Toast.LENGTH_SHORT).show();
    }
}
