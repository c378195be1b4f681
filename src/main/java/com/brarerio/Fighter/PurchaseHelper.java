/*
 * Connects the game's purchases to the UC game and pay SDKs and reports each outcome to native
 * code. init must run first: it stores the Fighter activity, registers callbacks that switch
 * Fighter.mPayEnable on or off, starts the SDK, and builds the Handler on the shared listener
 * instance. order then builds a pay Intent from the pay code and the SIM type and passes it to
 * SDKCore.pay. Results come back as Messages on that Handler, which calls native billingCallBack
 * with 1 for success and 0 for an error. Because sContext and listener.handler are only set by
 * init, calling order before init leaves the callbacks with no handler to post to.
 */
package com.brarerio.Fighter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 支付功能辅助类
 */
public class PurchaseHelper {

    /**
     * 支付结果通知
     */
    public static final int HANDLER_SDK_CALLBACK = 14;
    // 显示对话框
    private static final int HANDLER_SHOW_ERRORDIALOG = 2;
    // 强制退出游戏
    private static final int HANDLER_FINISH_GAME = 12;
    /**
     * 显示正在加载
     */
    public static final int HANDLER_LOADING_STEP = 18;
    /**
     * 隐藏正在加载
     */
    public static final int HANDLER_HIDE_LOADING = 19;

    /**
     * The tag is the class's fully qualified name and is used by order's debug logs.
     */
    private static String logTag = PurchaseHelper.class.getName();

    /**
     * Holds the activity passed to init, which is used for every Toast and every SDK call; it
     * stays null until init runs.
     */
    private static Fighter sContext = null;

    /**
     * One shared instance carries the Handler and the native billingCallBack, because the static
     * SDK callbacks cannot reach instance members any other way.
     */
    private static PurchaseHelper listener = new PurchaseHelper();
    // 控制支付初始化提示，只提示一次
    private static boolean firstTime = true;
    /**
     * This is assigned only by initHandler at the end of init; both the init callback and the pay
     * callback send their messages through it.
     */
    private Handler handler;

    public PurchaseHelper() {

    }

    public static void init(Fighter context) {
        sContext = context;
        // The value 1 picks which callback slot this listener fills; the second registration below
        // uses 0.
        int initPayType = 1;
        UCGameSdk.defaultSdk().setCallback(initPayType, new SDKCallbackListener() {

            @Override
            public void onErrorResponse(SDKError error) {

                String message = "支付初始化失败!";
                Toast.makeText(sContext, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessful(int arg0, Response response) {
                Fighter.mPayEnable = true;
                switch (response.getType()) {
                case 100:
                    Toast.makeText(sContext, "支付初始化成功啦!", Toast.LENGTH_LONG).show();
                    break;
                case 101: {
                    // The response's message is set to "00" on the SDK object before the result is
                    // forwarded.
                    response.setMessage("00");
                    Message msg = new Message();
                    msg.what = HANDLER_SDK_CALLBACK;
                    String orderId = response.getData();
                    // obj stays null when the SDK returns no data, while arg1 always carries the
                    // response status.
                    if (orderId != null) {
                        msg.obj = response.getData();
                    }
                    msg.arg1 = response.getStatus();
                    listener.handler.sendMessage(msg);
                }

                    break;

                }
            }
        });

        UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>() {
            @Override
            public void callback(int statuscode, String data) {
                // Status 0 leaves the pay flag unchanged, and any other status clears it. This can
                // switch purchases off again after the success callback above has switched them
                // on.
                switch (statuscode) {
                case 0:
                    break;
                default:
                    Fighter.mPayEnable = false;
                    break;
                }
            }
        });

        // An empty Bundle passes no extra init parameters. Any exception is swallowed, so
        // initHandler still runs even if SDK init fails.
        Bundle bd = new Bundle();
        try {
            UCGameSdk.defaultSdk().init(sContext, bd);
        } catch (Exception e) {

        }

        listener.initHandler();
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls init, so
        // billingCallBack runs on that thread. The mapping is: error message to code 0, SDK
        // callback to code 1, any other what to code 2. The three strings are always empty, so
        // native code receives only the code.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case HANDLER_SHOW_ERRORDIALOG:
                    // 支付出错回调
                    billingCallBack(0, "", "", "");

                    break;
                case HANDLER_SDK_CALLBACK:
                    // 支付成功回调
                    billingCallBack(1, "", "", "");

                    break;
                default:
                    // 支付失败回调
                    billingCallBack(2, "", "", "");

                    break;
                }
            }
        };
    }

    /**
     * Looks up the price and product name for a pay code. It picks a table by SIM type, then
     * matches the code. Example: with SIM type 46002, "012" gives amount "10" and 抽奖礼包; with
     * 46001, "012" gives "20" and 双倍金币永久掉落送全屏吸金. If the SIM type or code matches nothing, the
     * Intent holds only app_name. Amounts are strings, as the pay SDK reads them from extras.
     */
    private static Intent getAmountAndProductName(String paycode) {
        Intent intent = new Intent();
        // app_name is set before any branch, so every returned Intent carries it.
        intent.putExtra("app_name", "全民僵尸防线2");
        if (FighterHelper.getSimType() == 46002) {
            if (paycode.equals("001")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "宝石x20");
            } else if (paycode.equals("002")) {
                intent.putExtra("order_amount", "6");
                intent.putExtra("product_name", "宝石x60另送宝石x18");
            } else if (paycode.equals("003")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "宝石x100另送宝石x40");
            } else if (paycode.equals("004")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "宝石x200另送宝石x100");
            } else if (paycode.equals("005")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "双倍金币永久掉落送全屏吸金");
            } else if (paycode.equals("006")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "来复枪组合礼包");
            } else if (paycode.equals("007")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "AK47豪华套装");
            } else if (paycode.equals("008")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "格林M134豪华套装");
            } else if (paycode.equals("009")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "超值礼包");
            } else if (paycode.equals("010")) {
                intent.putExtra("order_amount", "1");
                intent.putExtra("product_name", "特惠礼包");
            } else if (paycode.equals("011")) {
                intent.putExtra("order_amount", "29");
                intent.putExtra("product_name", "黄金土豪礼包");
            } else if (paycode.equals("012")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "抽奖礼包");
            } else if (paycode.equals("013")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "复活礼包");
            } else if (paycode.equals("014")) {
                intent.putExtra("order_amount", "12");
                intent.putExtra("product_name", "试用武器激活");
            }
        } else if (FighterHelper.getSimType() == 46001) {
            if (paycode.equals("001")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "宝石x20");
            } else if (paycode.equals("002")) {
                intent.putExtra("order_amount", "6");
                intent.putExtra("product_name", "宝石x60另送宝石x18");
            } else if (paycode.equals("003")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "宝石x100另送宝石x40");
            } else if (paycode.equals("004")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "宝石x200另送宝石x100");
            } else if (paycode.equals("012")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "双倍金币永久掉落送全屏吸金");
            } else if (paycode.equals("005")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "来复枪组合礼包");
            } else if (paycode.equals("006")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "AK47豪华套装");
            } else if (paycode.equals("007")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "格林M134豪华套装");
            } else if (paycode.equals("008")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "超值礼包");
            } else if (paycode.equals("011")) {
                intent.putExtra("order_amount", "1");
                intent.putExtra("product_name", "特惠礼包");
            } else if (paycode.equals("009")) {
                intent.putExtra("order_amount", "29");
                intent.putExtra("product_name", "黄金土豪礼包");
            } else if (paycode.equals("010")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "抽奖礼包");
            } else if (paycode.equals("013")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "复活礼包");
            } else if (paycode.equals("014")) {
                intent.putExtra("order_amount", "12");
                intent.putExtra("product_name", "试用武器激活");
            }
        } else if (FighterHelper.getSimType() == 46003) {
            if (paycode.equals("TOOL1")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "宝石x20");
            } else if (paycode.equals("TOOL2")) {
                intent.putExtra("order_amount", "6");
                intent.putExtra("product_name", "宝石x60另送宝石x18");
            } else if (paycode.equals("TOOL3")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "宝石x100另送宝石x40");
            } else if (paycode.equals("TOOL4")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "宝石x200另送宝石x100");
            } else if (paycode.equals("TOOL5")) {
                intent.putExtra("order_amount", "20");
                intent.putExtra("product_name", "双倍金币永久掉落送全屏吸金");
            } else if (paycode.equals("TOOL6")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "来复枪组合礼包");
            } else if (paycode.equals("TOOL7")) {
                intent.putExtra("order_amount", "19");
                intent.putExtra("product_name", "AK47豪华套装");
            } else if (paycode.equals("TOOL8")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "格林M134豪华套装");
            } else if (paycode.equals("TOOL9")) {
                intent.putExtra("order_amount", "22");
                intent.putExtra("product_name", "超值礼包");
            } else if (paycode.equals("TOOL10")) {
                intent.putExtra("order_amount", "1");
                intent.putExtra("product_name", "特惠礼包");
            } else if (paycode.equals("TOOL11")) {
                intent.putExtra("order_amount", "29");
                intent.putExtra("product_name", "黄金土豪礼包");
            } else if (paycode.equals("TOOL12")) {
                intent.putExtra("order_amount", "10");
                intent.putExtra("product_name", "抽奖礼包");
            } else if (paycode.equals("TOOL13")) {
                intent.putExtra("order_amount", "2");
                intent.putExtra("product_name", "复活礼包");
            } else if (paycode.equals("TOOL14")) {
                intent.putExtra("order_amount", "12");
                intent.putExtra("product_name", "试用武器激活");
            }
        }
        // order adds pay_code to this Intent before handing it to the SDK.
        return intent;

    }

    /**
     * 购买商品
     */
    public static String order(String paycode) {
        // The purchase is asynchronous. This method only starts SDKCore.pay, and the outcome later
        // reaches billingCallBack through the handler.
        Log.d(logTag, "purchase help order begin. paycode = " + paycode);
        Intent data = getAmountAndProductName(paycode);
        // An empty code shows a toast and omits pay_code, but the pay call below is still made
        // with whatever the lookup produced.
        if (TextUtils.isEmpty(paycode)) {
            Toast.makeText(sContext.getApplicationContext(), "无法识别SIM卡!不支持使用短信支付!", Toast.LENGTH_SHORT).show();
        } else {
            data.putExtra("pay_code", paycode);
        }
        try {
            SDKCore.pay(sContext, data, new SDKCallbackListener() {

                @Override
                public void onSuccessful(int arg0, Response response) {
                    // Only type 101 is forwarded, as HANDLER_SDK_CALLBACK, which becomes native
                    // code 1. Other success types produce no callback to native code.
                    switch (response.getType()) {
                    case 101: {
                        response.setMessage("00");
                        Message msg = new Message();
                        msg.what = HANDLER_SDK_CALLBACK;
                        String orderId = response.getData();
                        if (orderId != null) {
                            msg.obj = response.getData();
                        }
                        msg.arg1 = response.getStatus();
                        listener.handler.sendMessage(msg);
                    }

                        break;

                    }
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    String errorMsg = error.getMessage();
                    // An empty SDK error text is replaced with a fixed string, so the error
                    // message always carries non-empty text.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "SDK occur error!";
                    }
                    Message msg = new Message();
                    // This what value is mapped to native code 0 by the handler.
                    msg.what = HANDLER_SHOW_ERRORDIALOG;
                    msg.obj = errorMsg;
                    listener.handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // If pay itself throws, only the stack trace is printed. No message is posted, so
            // native code gets no callback for this order.
            e.printStackTrace();
        }

        Log.d(logTag, "purchase help order end.");
        // The return value is always an empty string, whatever the outcome.
        return "";
    }

    public native void queryCallBack(int code, String objectid, String msg);

    /**
     * This is implemented in native code and is called from the handler with code 0, 1 or 2; the
     * command, paycode and msg arguments are always empty strings.
     */
    public native void billingCallBack(int code, String command, String paycode, String msg);
}
