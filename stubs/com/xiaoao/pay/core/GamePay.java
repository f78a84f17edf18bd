// Stand-in for the billing SDK's entry point (com.xiaoao.pay.core.GamePay), written from its
// callers (PayManager, Car3DActivity). No payment is made: startPay asks the game to describe the
// order, then answers with answerCode (CODE_CANCEL unless a test sets it) on the main thread.
package com.xiaoao.pay.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdk.core.util.SyncUtil;

public class GamePay {
    public static String smsChannel = "sms";
    public static String unionChannel = "union";
    public static String alipayChannel = "alipay";
    /** The code startPay answers with; only tests change it. */
    public static int answerCode = PayCodes.CODE_CANCEL;

    public String orderInfo = "";
    public String[] smsOrders;
    Activity activity;
    PayCallback payCallback;
    ResultCallback resultCallback;
    String appId;
    int simState;

    public static GamePay getInstance(Activity activity, PayCallback payCallback,
            ResultCallback resultCallback, String appId) {
        GamePay pay = new GamePay();
        pay.activity = activity;
        pay.payCallback = payCallback;
        pay.resultCallback = resultCallback;
        pay.appId = appId;
        return pay;
    }

    public static void init() {
    }

    /** Reads the carrier of the SIM (0 none, 1 mobile, 2 unicom, 3 telecom). */
    public void checkSimState() {
        simState = SyncUtil.getOperatorType(activity);
    }

    /** The stand-in has no channel configuration to fetch. */
    public void startFetchConfig() {
    }

    public int getSimState() {
        return simState;
    }

    public void startPay(String appId) {
        final PayInfo info = new PayInfo();
        payCallback.onPayResult(info, smsChannel, simState);
        orderInfo = appId + "-" + info.itemCode;
        final int code = answerCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onResult(code);
            }
        });
    }
}
