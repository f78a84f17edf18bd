// Stand-in for the payment helper SDK (com.gamesdk.pay.helper.PayHelper) that Car3DActivity only
// constructs; it keeps the activity and does nothing else.
package com.gamesdk.pay.helper;

import android.app.Activity;

public class PayHelper {
    Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }
}
