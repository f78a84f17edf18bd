// Stand-in for the billing SDK's result callback (com.xiaoao.pay.core.ResultCallback): the SDK
// hands the game one of the PayCodes when a payment ends (PayManager.onResult).
package com.xiaoao.pay.core;

public interface ResultCallback {
    void onResult(int result);
}
