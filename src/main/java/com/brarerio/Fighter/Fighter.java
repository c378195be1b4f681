/*
 * Main game activity: each onCreate stores the instance in a static field before starting purchase
 * setup, and getContext hands it out, null until the first onCreate.
 */
package com.brarerio.Fighter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 游戏主Activity（游戏引擎与渲染不在此工程中）
 */
public class Fighter extends Activity {

    /**
     * 支付是否可用，由PurchaseHelper设置
     */
    public static boolean mPayEnable = false;

    private static Fighter sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        PurchaseHelper.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
