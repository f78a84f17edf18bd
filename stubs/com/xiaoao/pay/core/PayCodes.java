// Stand-in for the billing SDK's result codes (com.xiaoao.pay.core.PayCodes), written from
// PayManager's use of them: five distinct codes. PayManager grants on CODE_FAIL and CODE_ERROR.
package com.xiaoao.pay.core;

public final class PayCodes {
    public static final int CODE_FAIL = 1;
    public static final int CODE_ERROR = 2;
    public static final int CODE_NO_SIM = 3;
    public static final int CODE_NO_CHANNEL = 4;
    public static final int CODE_CANCEL = 5;

    private PayCodes() {
    }
}
