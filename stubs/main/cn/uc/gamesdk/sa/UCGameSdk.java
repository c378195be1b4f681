package cn.uc.gamesdk.sa;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * Stand-in for the UC game SDK (not the real SDK). init answers the listeners set before it:
 * the pay listener with a Response of type 100, the status listener with 0.
 */
public class UCGameSdk {

    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private SDKCallbackListener payListener;
    private UCCallbackListener<String> statusListener;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void setCallback(int type, SDKCallbackListener listener) {
        payListener = listener;
    }

    public void setCallback(int type, UCCallbackListener<String> listener) {
        statusListener = listener;
    }

    public void init(Context context, Bundle bundle) {
        if (payListener != null) {
            payListener.onSuccessful(0, new Response(Response.LISTENER_TYPE_INIT, null, 0));
        }
        if (statusListener != null) {
            statusListener.callback(0, "init");
        }
    }
}
