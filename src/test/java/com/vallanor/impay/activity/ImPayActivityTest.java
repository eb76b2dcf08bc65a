/*
 * Tests the launch screen ImPayActivity: what it stores on first and later launches, where it
 * hands over and how it waits for a network. An isFirstLaunch3.5.1 entry marks an earlier launch,
 * which sends the user to login instead of the intro and keeps the cached bank list. Each check
 * waits with await or settle so that replies can be handled on the main looper.
 */
package com.vallanor.impay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.weishizhifu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ImPayActivityTest extends ScreenTestSupport {

    @Test
    public void firstLaunchCachesBanksFixesReaderAndOpensIntro() throws Exception {
        // A stored device_type of 1234 is overwritten during launch, as the next assertion checks.
        settings().edit().putInt("device_type", 1234).commit();
        ImPayActivity activity = Robolectric.buildActivity(ImPayActivity.class).setup().get();
        assertEquals(8193, settings().getInt("device_type", -1));
        // Both conditions must hold, since neither the hand-over nor the stored bank list implies
        // the other.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && !settings().getString(Constants.bankHeadListString, "").isEmpty());
        assertTrue(settings().getString(Constants.bankHeadListString, "").contains("Harbor Bank"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceMainActivity.class.getName(), next.getComponent().getClassName());
        // The intro gets no update info, and the launch still shows the no-response toast.
        assertFalse(next.hasExtra("updateInfo"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error_net_no_response),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchKeepsCachedBanksAndHandsUpdateInfoToLogin() throws Exception {
        // This marks an earlier launch and caches a bank list, which must survive unchanged.
        settings().edit().putInt("isFirstLaunch3.5.1", 1).putString(Constants.bankHeadListString, "cached").commit();
        ImPayActivity activity = Robolectric.buildActivity(ImPayActivity.class).setup().get();
        // Message 263 carrying "{}" drives the update handler. settle then runs it, and it passes
        // update info to login and sets SETTING_ISCLIENTUPDATE.
        activity.myUpdateMessageHandler.obtainMessage(263, "{}").sendToTarget();
        settle();
        List<Intent> started = new ArrayList<>();
        // The loop drains every started activity, because login may start more than once. All of
        // them must be login, and only one needs updateInfo.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            started.add(next);
        }
        assertTrue(started.stream().anyMatch(next -> next.hasExtra("updateInfo")));
        assertTrue(settings().getBoolean("SETTING_ISCLIENTUPDATE", false));
        assertEquals("cached", settings().getString(Constants.bankHeadListString, ""));
    }

    @Test
    public void offlineLaunchWaitsForNetworkThenSendsOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is removed before launch, and the original is kept so it can be
        // restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ImPayActivity activity = Robolectric.buildActivity(ImPayActivity.class).setup().get();
        // A connectivity broadcast while still offline must send nothing: no hand-over, no toast
        // and no bank list.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", settings().getString(Constants.bankHeadListString, ""));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, the broadcast makes the screen send its requests and hand over
        // to the intro.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && !settings().getString(Constants.bankHeadListString, "").isEmpty());
        assertEquals(IntroduceMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A further broadcast after that must not send again, so nothing new starts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
