// Stand-in for the billing SDK's order callback (com.xiaoao.pay.core.PayCallback): the SDK asks
// the game to describe the order for a channel and carrier (PayManager.onPayResult).
package com.xiaoao.pay.core;

public interface PayCallback {
    void onPayResult(PayInfo info, String carrier, int carrierId);
}
