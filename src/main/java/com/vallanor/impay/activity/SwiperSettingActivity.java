package com.vallanor.impay.activity;

import android.app.Activity;

/** A screen that the app opens; so far it shows only its manifest label. */
public class SwiperSettingActivity extends Activity {
}
