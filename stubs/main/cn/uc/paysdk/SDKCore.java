package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * Stand-in for the UC pay SDK (not the real SDK), a billing service. An order without pay_code is
 * refused; any other is unpaid unless a test's own call to setUserPays(true) lets the player pay,
 * and then it is answered with a Response of type 101 carrying a new order id.
 */
public class SDKCore {

    private static boolean userPays = false;
    private static Intent lastOrder;
    private static int orderCount = 0;

    public static void setUserPays(boolean pays) {
        userPays = pays;
    }

    /** The last order asked for, as the pay screen would show it. */
    public static Intent getLastOrder() {
        return lastOrder;
    }

    public static void pay(Activity activity, Intent order, SDKCallbackListener listener) {
        lastOrder = order;
        if (order.getStringExtra("pay_code") == null) {
            listener.onErrorResponse(new SDKError("缺少计费点"));
        } else if (!userPays) {
            listener.onErrorResponse(new SDKError("支付未完成"));
        } else {
            orderCount++;
            String orderId = "UC" + System.currentTimeMillis() + "-" + orderCount;
            listener.onSuccessful(0, new Response(Response.LISTENER_TYPE_PAY, orderId, 1));
        }
    }
}
