/*
 * Tests that the intro leads to login, and that login stores the user's settings on success and
 * nothing on refusal. logIn is shared with HomeActivityTest. It fills in phone and password,
 * presses login and waits until the screen finishes or shows a toast, the two ways a server reply
 * ends.
 */
package com.vallanor.impay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanor.impay.ui.weishizhifu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTestSupport {

    static LoginActivity logIn(LoginActivity login, String phone, String password) throws Exception {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // This gives up after five seconds without failing, so callers check the outcome
        // themselves.
        await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void introLeadsToLoginWhichStoresSettingsAndOpensHome() throws Exception {
        IntroduceMainActivity intro = Robolectric.buildActivity(IntroduceMainActivity.class).setup().get();
        ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), PHONE, "123456");
        assertTrue(login.isFinishing());
        // On success, login stores the flag, the phone, and realName and authFlag from the reply,
        // then opens home.
        assertTrue(settings().getBoolean("isLogin", false));
        assertEquals(PHONE, settings().getString("BINDPHONENUM", ""));
        assertEquals("Li Lei", settings().getString("realName", ""));
        assertEquals("1", settings().getString("authFlag", ""));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginShowsServerTextAndStoresNothing() throws Exception {
        // The password does not match the stored user, so the server refuses the login and its
        // text becomes the toast.
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "wrong");
        assertEquals("Unknown phone number or wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // contains proves the keys are absent, not merely false or empty.
        assertFalse(settings().contains("isLogin"));
        assertFalse(settings().contains("BINDPHONENUM"));
    }
}
