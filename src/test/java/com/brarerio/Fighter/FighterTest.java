/*
 * Robolectric tests that start Fighter and drive PurchaseHelper.order across SIM operators and
 * SDKCore payment outcomes, checking the order intent handed to the SDK, toasts and the code
 * recorded by ShadowPurchaseHelper.
 */
package com.brarerio.Fighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.uc.paysdk.SDKCore;

@RunWith(RobolectricTestRunner.class)
public class FighterTest {

    private Fighter fighter;

    @Before
    public void startGame() {
        // These static fields outlive each test, so they are reset before the activity is built,
        // which runs purchase setup again.
        Fighter.mPayEnable = false;
        ShadowPurchaseHelper.calls = 0;
        fighter = Robolectric.buildActivity(Fighter.class).setup().get();
    }

    @After
    public void unpaid() {
        // Restores the SDK's static unpaid default so a test that enabled paying cannot leak into
        // the next.
        SDKCore.setUserPays(false);
    }

    private void order(String simOperator, String paycode) {
        shadowOf((TelephonyManager) fighter.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator(simOperator);
        PurchaseHelper.order(paycode);
        // Idling the main looper runs work posted by the order, after which exactly one recorded
        // call is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowPurchaseHelper.calls);
    }

    @Test
    public void startInitialisesPay() {
        assertEquals("支付初始化成功啦!", ShadowToast.getTextOfLatestToast());
        assertTrue(Fighter.mPayEnable);
    }

    @Test
    public void unpaidOrderOnChinaMobileReportsZero() {
        order("46000", "002");
        Intent sent = SDKCore.getLastOrder();
        assertEquals("6", sent.getStringExtra("order_amount"));
        assertEquals("宝石x60另送宝石x18", sent.getStringExtra("product_name"));
        assertEquals("002", sent.getStringExtra("pay_code"));
        // With paying off, SDKCore.pay refuses the order and the recorded code is 0; the paid test
        // expects 1.
        assertEquals(0, ShadowPurchaseHelper.code);
    }

    @Test
    public void paidOrderOnChinaTelecomReportsOne() {
        SDKCore.setUserPays(true);
        order("46003", "TOOL3");
        assertEquals("10", SDKCore.getLastOrder().getStringExtra("order_amount"));
        assertEquals("宝石x100另送宝石x40", SDKCore.getLastOrder().getStringExtra("product_name"));
        assertEquals(1, ShadowPurchaseHelper.code);
    }

    @Test
    public void emptyPaycodeIsRefused() {
        SDKCore.setUserPays(true);
        // Blank operator and pay code: the order is refused with the SIM toast and code 0.
        order("", "");
        assertEquals("无法识别SIM卡!不支持使用短信支付!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowPurchaseHelper.code);
    }
}
