// Stand-in for the telecom billing SDK (com.sdk.core.pay.TelecomPay), the path PayManager takes
// (telecomSdkKey "i189sdk"). No payment is made: each request is answered on the main thread
// through PayManager.onPayComplete with answerCode, which is CODE_CANCEL unless a test sets it.
package com.sdk.core.pay;

import android.os.Handler;
import android.os.Looper;

import com.dranovex.racing.speed.PayManager;
import com.xiaoao.pay.core.PayCodes;

public class TelecomPay {
    public static TelecomPay instance = new TelecomPay();
    /** The code every request is answered with; only tests change it. */
    public static int answerCode = PayCodes.CODE_CANCEL;

    /** Gold shortage (id 100, "startgame": pack by the missing gold) or unlock all (id 1000). */
    public void onPayRequest(int id, String buyItem, int gold, int money) {
        String item;
        if (id == 1000) {
            item = "game_jh";
        } else if (gold - money <= 500000) {
            item = "cash2";
        } else if (gold - money <= 1000000) {
            item = "cash4";
        } else {
            item = "cash6";
        }
        answer(item, id);
    }

    /** The shop's gold dialog; the stand-in offers the pack PayManager's own shop branch sells. */
    public void showCoinDialog(int id) {
        answer("cash6", id);
    }

    private void answer(final String item, final int id) {
        final int code = answerCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayManager.instance.onPayComplete(code, item, String.valueOf(id));
            }
        });
    }
}
