package com.brarerio.Fighter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine's native side (not the engine): a Robolectric shadow whose
 * billingCallBack keeps what the game would receive, so that a run can read it.
 */
@Implements(PurchaseHelper.class)
public class ShadowPurchaseHelper {

    public static int calls = 0;
    public static int code;
    public static String command, paycode, msg;

    @Implementation
    protected void billingCallBack(int code, String command, String paycode, String msg) {
        calls++;
        ShadowPurchaseHelper.code = code;
        ShadowPurchaseHelper.command = command;
        ShadowPurchaseHelper.paycode = paycode;
        ShadowPurchaseHelper.msg = msg;
    }
}
