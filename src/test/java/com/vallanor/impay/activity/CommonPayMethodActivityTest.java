/*
 * Tests the order screen CommonPayMethodActivity, the card list it opens and the local pay
 * server's replies to both. order stores a bound phone and real name, then builds the screen from
 * a PayInfo. payAndConfirm presses pay and waits for the reply that opens the confirm screen.
 * Settings written in one step, such as auto_detect, stay in force for every later order built in
 * the same test, so the steps must keep their order.
 */
package com.vallanor.impay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.weishizhifu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommonPayMethodActivityTest extends ScreenTestSupport {

    /**
     * The screen reads BINDPHONENUM and realName while it is set up, so they are written first.
     * The first test shows them as the account line "Li Lei(13800000001)".
     */
    static CommonPayMethodActivity order(String merchantId, String amount) {
        settings().edit().putString("BINDPHONENUM", PHONE).putString("realName", "Li Lei").commit();
        PayInfo payInfo = new PayInfo();
        payInfo.setMerchantId(merchantId);
        payInfo.setProductId("0000000001");
        // The leading space is needed because the screen joins the order description and product
        // type directly, giving "Top-up for 138".
        payInfo.setProductType(" for 138");
        payInfo.setTransactAmount(amount);
        payInfo.setOrderDesc("Top-up");
        payInfo.setPhoneNum(PHONE);
        // orderDesc is URL-encoded. When the merchant's account is shown instead of the user's, it
        // appears decoded as "Shop No.1".
        Intent intent = new Intent().putExtra("payInfo", payInfo).putExtra("orderDesc", "Shop%20No.1");
        return Robolectric.buildActivity(CommonPayMethodActivity.class, intent).setup().get();
    }

    /**
     * A ClassCastException means the id names a view that is not a TextView. A
     * NullPointerException means the id is not in the layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses pay and returns the payInfo that reaches the confirm screen. */
    static PayInfo payAndConfirm(CommonPayMethodActivity order) throws Exception {
        // The confirm screen starts only after the server replies, so await keeps running the main
        // looper until a start appears.
        order.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(order).getNextStartedActivity();
        assertOpens(CommonPayConfirmActivity.class, confirm);
        // The PayInfo is returned as the screen put it into the confirm intent, with the fields
        // from the reply filled in.
        return (PayInfo) confirm.getSerializableExtra("payInfo");
    }

    @Test
    public void orderScreenShowsTheOrderAndFollowsReaderSettings() throws Exception {
        // The amount "12.5" is shown with the yuan sign and padded to two decimals.
        CommonPayMethodActivity order = order("0001000001", "12.5");
        assertEquals("￥12.50", text(order, R.id.tv_amount));
        assertEquals("Top-up for 138", text(order, R.id.tv_transDesc));
        assertEquals("Li Lei(" + PHONE + ")", text(order, R.id.tv_account));
        // For merchant 0001000001 the pay-by-account option is visible. The second order, for
        // 0009000004, hides it and shows the merchant's account title, so the merchant ID chooses
        // the layout.
        assertEquals(View.VISIBLE, order.findViewById(R.id.rd_account).getVisibility());
        // With no reader settings stored, the reader line offers switching to another reader, and
        // tapping it opens SwiperSettingActivity.
        assertEquals(order.getString(R.string.text_swipe_name_to_other), text(order, R.id.tv_swiper_name));
        order.findViewById(R.id.rl_choise_swiper).performClick();
        assertOpens(SwiperSettingActivity.class, shadowOf(order).getNextStartedActivity());

        // With auto_detect off, the reader line names a reader instead of the prompt, and pay
        // stays enabled.
        settings().edit().putBoolean("auto_detect", false).commit();
        // An amount that already carries the yuan sign is shown as it is, without a second sign.
        order = order("0009000004", "￥8.00");
        assertEquals("￥8.00", text(order, R.id.tv_amount));
        assertEquals("Shop No.1", text(order, R.id.tv_account));
        assertEquals(order.getString(R.string.facepay_gathering_account), text(order, R.id.tv_account_title));
        assertEquals(View.INVISIBLE, order.findViewById(R.id.rd_account).getVisibility());
        assertEquals(View.INVISIBLE, order.findViewById(R.id.rd_prepay_card).getVisibility());
        assertEquals("Audio reader", text(order, R.id.tv_swiper_name));
        assertTrue(order.findViewById(R.id.btn_pay).isEnabled());

        // With auto_detect on and is_setting_other_show off, the screen shows the auto-detect text
        // and keeps pay disabled.
        settings().edit().putBoolean("auto_detect", true).putBoolean("is_setting_other_show", false).commit();
        order = order("0001000001", "12.5");
        assertFalse(order.findViewById(R.id.btn_pay).isEnabled());
        assertEquals(order.getString(R.string.text_auto_detect), text(order, R.id.tv_swiper_name));
    }

    @Test
    public void payByBankCardOrAccountSendsTheOrder() throws Exception {
        // Bank card is the default tool, "01". An amount of 12.5 comes back as realAmt
        // "000000001250", which is 1250 fen padded to twelve digits.
        PayInfo byCard = payAndConfirm(order("0001000001", "12.5"));
        assertEquals("01", byCard.getPayTool());
        assertEquals("000000001250", byCard.getRealAmt());
        assertEquals("Mobile Top-up", byCard.getMerchantName());
        assertFalse(byCard.getOrderId().isEmpty());

        // Here "￥0.30" becomes 30 fen, "000000000030", and choosing the account option switches
        // the tool to "02" with card type "00".
        CommonPayMethodActivity order = order("0001000001", "￥0.30");
        order.findViewById(R.id.rd_account).performClick();
        PayInfo byAccount = payAndConfirm(order);
        assertEquals("02", byAccount.getPayTool());
        assertEquals("00", byAccount.getCardType());
        assertEquals("000000000030", byAccount.getRealAmt());
        // Order IDs differ between requests because the server joins the current time with a
        // counter that grows on every accepted order.
        assertFalse(byAccount.getOrderId().equals(byCard.getOrderId()));
    }

    @Test
    public void refusedOrderShowsTheServerText() throws Exception {
        // Each row holds a merchant ID, an amount and the server's refusal text. An amount of 0
        // fails the server's check that the amount is above zero.
        String[][] refused = {{"0003000001", "12.5", "Unknown merchant"}, {"0001000001", "0", "The amount must be above zero"}};
        for (String[] each : refused) {
            CommonPayMethodActivity order = order(each[0], each[1]);
            order.findViewById(R.id.btn_pay).performClick();
            // The loop waits for this row's exact text, because the previous row's toast is still
            // the latest one when the second row starts.
            await(() -> each[2].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(each[2], ShadowToast.getTextOfLatestToast());
            // A refused order must open no screen at all.
            assertNull(shadowOf(order).getNextStartedActivity());
        }
    }

    @Test
    public void payWithAListedCardOrTheUnionAccount() throws Exception {
        // Each row holds the list row to tap, the expected pay tool and the expected card ID. Row
        // 1 is a listed card and gives tool "04". Row 3, the last row, is the union account and
        // gives tool "03" with a fixed label as its card ID.
        String[][] choices = {{"1", "04", "6225****5678"}, {"3", "03", "合并账户"}};
        for (String[] row : choices) {
            CommonPayMethodActivity order = order("0001000001", "12.5");
            // After prepay card is chosen, pay opens the card list at once instead of requesting
            // the order, so no await is needed before reading the start.
            order.findViewById(R.id.rd_prepay_card).performClick();
            order.findViewById(R.id.btn_pay).performClick();
            Intent toList = shadowOf(order).getNextStartedActivity();
            assertOpens(CommonPayCardListActivity.class, toList);

            CommonPayCardListActivity list = Robolectric.buildActivity(CommonPayCardListActivity.class, toList).setup().get();
            LinearLayout rows = list.findViewById(R.id.rlframe);
            // The rows are filled from a server reply, so the test waits until at least one
            // exists.
            await(() -> rows.getChildCount() > 0);
            assertEquals(4, rows.getChildCount());
            assertEquals(list.getString(R.string.text_union_account),
                    ((TextView) rows.getChildAt(3).findViewById(R.id.tvcl_cardname)).getText().toString());
            rows.getChildAt(Integer.parseInt(row[0])).findViewById(R.id.tvcl_cardname).performClick();
            assertTrue(list.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // Activities built separately don't get each other's results in Robolectric, so the
            // list's result is handed to the order screen by hand, matched to the intent that
            // opened the list.
            shadowOf(order).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());

            // With a card chosen, the order screen requests the order and opens confirm only after
            // the reply.
            await(() -> shadowOf(order).peekNextStartedActivity() != null);
            Intent confirm = shadowOf(order).getNextStartedActivity();
            assertOpens(CommonPayConfirmActivity.class, confirm);
            PayInfo paid = (PayInfo) confirm.getSerializableExtra("payInfo");
            assertEquals(row[1], paid.getPayTool());
            assertEquals(row[2], paid.getCardId());
            assertEquals("000000001250", paid.getRealAmt());
        }
    }

    @Test
    public void resultsAndBackArePassedOn() throws Exception {
        CommonPayMethodActivity order = order("0001000001", "12.5");
        // Result code 128 from a child screen becomes this screen's own result and closes it.
        order.onActivityResult(0, 128, null);
        assertEquals(128, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());
        order = order("0001000001", "12.5");
        // Code 129 is passed on with a result extra of "success".
        order.onActivityResult(0, 129, null);
        assertEquals(129, shadowOf(order).getResultCode());
        assertEquals("success", shadowOf(order).getResultIntent().getStringExtra("result"));
        order = order("0001000001", "12.5");
        // Code 131 closes the screen, but its result code is not checked here.
        order.onActivityResult(0, 131, null);
        assertTrue(order.isFinishing());

        order = order("0001000001", "12.5");
        // For merchant 0001000001, back returns a JSON result string holding respCode 0001. For
        // merchant 0004000002, back returns result code 130 instead and finishes.
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(order).getResultIntent().getStringExtra("result").contains("\"respCode\":\"0001\""));
        order = order("0004000002", "12.5");
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(130, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());
    }

    @Test
    public void cardListAddsACardAndRebuildsFromTheReturnedList() throws Exception {
        // The list is built without an intent, so only the bound phone is needed.
        settings().edit().putString("BINDPHONENUM", PHONE).commit();
        CommonPayCardListActivity list = Robolectric.buildActivity(CommonPayCardListActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.rlframe);
        await(() -> rows.getChildCount() > 0);
        list.findViewById(R.id.btn_add_card).performClick();
        Intent toBind = shadowOf(list).getNextStartedActivity();
        assertOpens(CardBindActivity.class, toBind);

        // The request code R.id.btn_add marks the reply from card binding, and cardInfo is the
        // JSON list of cards. The rows are rebuilt from that list alone, so one card gives two
        // rows, with the card first.
        list.onActivityResult(R.id.btn_add, Activity.RESULT_OK, new Intent().putExtra("cardInfo",
                "[{\"cardIdx\":\"00\",\"cardId\":\"6222****1234\",\"cardAliasName\":\"East debit\"}]"));
        assertEquals(2, rows.getChildCount());
        // A card row shows the alias followed directly by the masked card number.
        assertEquals("East debit6222****1234", ((TextView) rows.getChildAt(0).findViewById(R.id.tvcl_cardname)).getText().toString());
    }
}
