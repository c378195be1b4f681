/*
 * Maps the SIM's operator code to an int, reading the telephony service through Fighter's static
 * context, so a Fighter must have been created first.
 */
package com.brarerio.Fighter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 游戏辅助类
 */
public class FighterHelper {

    /**
     * SIM卡运营商（MCC+MNC）：46002中国移动（含46000、46007），46001中国联通，46003中国电信，0无SIM卡
     */
    public static int getSimType() {
        TelephonyManager tm = (TelephonyManager) Fighter.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        // Both codes fold into 46002; any other numeric code passes through unchanged, e.g.
        // "46003" gives 46003.
        if (operator.equals("46000") || operator.equals("46007")) {
            return 46002;
        }
        try {
            return Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
