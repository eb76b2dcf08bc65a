/*
 * Tests the home grid MainMenuActivity: the order of its items, the banner flipper and which
 * screen each item opens, both logged in and logged out. home writes login settings only when a
 * phone is given. tap clicks a grid position and waits for the next started activity, which for
 * some items comes only after a server reply. Positions follow the order checked in the first
 * test, from 0 for traffic fines through 11 for trade.
 */
package com.vallanor.impay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.cordova.CordovaUrlTool;
import com.vallanor.impay.customuiviewflipper.CustomViewFlipper;
import com.vallanor.impay.data.IconBean;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.weishizhifu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ScreenTestSupport {

    static MainMenuActivity home(String phone, String authFlag) {
        // A null phone leaves isLogin unset, which is how the logged-out tests reach the login
        // screen.
        if (phone != null) {
            settings().edit().putBoolean("isLogin", true).putString("BINDPHONENUM", phone).putString("authFlag", authFlag).commit();
        }
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** Taps the grid cell and returns the screen that it opens. */
    static Intent tap(MainMenuActivity home, int position) throws Exception {
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, position, position);
        // If nothing starts within five seconds this returns null, and the caller's assertOpens
        // then throws.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gridIsSortedByIdxAndBannersFlip() throws Exception {
        MainMenuActivity home = home(null, null);
        GridView grid = home.findViewById(R.id.gridView1);
        // These are the expected item names in display order.
        String[] names = {"Traffic fines", "Flights", "Debit cards", "Credit cards", "Face pay", "Card reader",
                "Balance", "Lottery", "HTML5", "Game cards", "P2P", "Trade"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((IconBean.IconMsgBean) grid.getAdapter().getItem(i)).getName());
        }
        // The adapter's view for a position is a TextView holding that item's name.
        assertEquals("Flights", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        // The flipper is the first child of the viewFlipper layout. It holds three banners and
        // starts flipping on its own at the first.
        CustomViewFlipper flipper = (CustomViewFlipper) ((LinearLayout) home.findViewById(R.id.viewFlipper)).getChildAt(0);
        assertEquals(3, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        assertEquals(0, flipper.getDisplayedChild());
        long now = SystemClock.uptimeMillis();
        // A swipe from x=300 to x=100 over 20 ms on a fixed y moves one banner forward, from 0 to
        // 1.
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void loggedOutTapLogsInThenOpensTheSameItem() throws Exception {
        MainMenuActivity home = home(null, null);
        // Position 1 is Flights, and a logged-out tap on it opens login instead.
        Intent toLogin = tap(home, 1);
        assertOpens(LoginActivity.class, toLogin);

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, toLogin);
        // The caller is set before setup, so the login screen has a calling activity from the
        // start, as when it is opened for a result.
        shadowOf(controller.get()).setCallingActivity(home.getComponentName());
        LoginActivity login = LoginActivityTest.logIn(controller.setup().get(), PHONE, "123456");
        // Login's result is handed to home by hand, because Robolectric doesn't pass results
        // between separately built activities.
        shadowOf(home).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // Home remembers the tap made before login and now opens the flights page, and it opens
        // nothing else.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertOpens(CordovaViewActivity.class, next);
        assertEquals(CordovaUrlTool.URL_AIR_TICKET, next.getStringExtra("url"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        // authFlag "1" is the verified case. The test with "0" below shows it restricts face pay
        // and lottery.
        MainMenuActivity home = home(PHONE, "1");
        String[] pages = {CordovaUrlTool.URL_TRAFFIC_PAY, CordovaUrlTool.URL_AIR_TICKET, CordovaUrlTool.URL_GAME_CARD,
                CordovaUrlTool.URL_P2P, CordovaUrlTool.URL_JYM};
        // These are the grid positions of the five web items, paired by index with pages.
        int[] pagePositions = {0, 1, 9, 10, 11};
        for (int i = 0; i < pages.length; i++) {
            Intent page = tap(home, pagePositions[i]);
            assertOpens(CordovaViewActivity.class, page);
            assertEquals(pages[i], page.getStringExtra("url"));
        }
        // The web screen for traffic fines is built here, and its WebView, the first child of the
        // content view, must load the URL from the intent.
        CordovaViewActivity web = Robolectric.buildActivity(CordovaViewActivity.class, tap(home, 0)).setup().get();
        assertEquals(CordovaUrlTool.URL_TRAFFIC_PAY,
                shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        assertOpens(SwiperSettingActivity.class, tap(home, 5));
        assertOpens(LotteryTicketActivity.class, tap(home, 7));
        assertOpens(Html5DemoActivity.class, tap(home, 8));
        // Balance opens confirm directly with a PayInfo for the BankCardBalance action, a
        // sixteen-zero order ID and the user's phone.
        Intent balance = tap(home, 6);
        assertOpens(CommonPayConfirmActivity.class, balance);
        PayInfo payInfo = (PayInfo) balance.getSerializableExtra("payInfo");
        assertEquals("BankCardBalance", payInfo.getDoAction());
        assertEquals("0000000000000000", payInfo.getOrderId());
        assertEquals(PHONE, payInfo.getPhoneNum());
    }

    @Test
    public void serverItemsOpenTheirScreensWithTheReply() throws Exception {
        MainMenuActivity home = home(PHONE, "1");
        // Debit cards open the bank list with bindType 04 and the server's card list in bankInfo.
        // Credit cards use 03, and since the server filters by bindType, no debit card appears.
        Intent debit = tap(home, 2);
        assertOpens(RecvBankListActivity.class, debit);
        assertEquals("04", debit.getStringExtra("bindType"));
        assertEquals("2", debit.getStringExtra("activity"));
        assertTrue(debit.getStringExtra("bankInfo").contains("Harbor debit"));
        Intent credit = tap(home, 3);
        assertEquals("03", credit.getStringExtra("bindType"));
        assertTrue(credit.getStringExtra("bankInfo").contains("River credit"));
        assertFalse(credit.getStringExtra("bankInfo").contains("debit"));

        // Face pay passes fields of the face-collection reply on as extras: status, settlement
        // account and product ID.
        Intent face = tap(home, 4);
        assertOpens(FacePay.class, face);
        assertEquals("1", face.getStringExtra("userStatus"));
        assertEquals("6222020000001234", face.getStringExtra("settlementAccount"));
        assertEquals("0000040007", face.getStringExtra("productID"));
    }

    @Test
    public void unverifiedUserGetsPlaceholderFacePayAndNoLottery() throws Exception {
        // For an unverified user, face pay still opens, but with userStatus 0 and bindStatus -1.
        MainMenuActivity home = home("13800000002", "0");
        Intent face = tap(home, 4);
        assertEquals("0", face.getStringExtra("userStatus"));
        assertEquals("-1", face.getStringExtra("bindStatus"));
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 7, 7);
        // Lottery is refused at once with a toast and opens nothing. The cell is clicked directly
        // because tap would wait five seconds for a start that never comes.
        assertEquals(home.getString(R.string.msg_error_fill_userinfo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
