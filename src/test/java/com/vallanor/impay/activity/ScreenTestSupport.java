/*
 * Base for the screen tests. It runs them under Robolectric and starts the pay server at the app's
 * server_url before each test. It also offers helpers for the SETTINGINFOS preferences and for
 * letting main-looper work run. await and settle alternate sleeping with idling the main looper,
 * because replies that reach the app are only handled when the looper runs.
 */
package com.vallanor.impay.activity;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.vallanor.impay.ui.weishizhifu.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import payserver.PayServer;

/** Starts the pay server stand-in and lets the main looper run while replies come in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {
    /**
     * This is the bound phone number used across the tests, and the server's user list must hold
     * it.
     */
    static final String PHONE = "13800000001";

    @Before
    public void startPayServer() throws Exception {
        // After the first call PayServer.start returns at once, so one server serves every test in
        // the process.
        PayServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    /**
     * Screens are compared by class name, because an intent names its target by component.
     */
    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // This polls up to 100 rounds of 50 ms and returns quietly when time runs out. The
        // condition is checked before each sleep, so one that already holds returns without
        // idling.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives a request that should not be sent the time to come back, then runs the main looper. */
    static void settle() throws InterruptedException {
        // Half a second lets a stray reply arrive, and idle then handles whatever is queued.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
