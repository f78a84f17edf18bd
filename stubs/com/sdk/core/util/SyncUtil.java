// Stand-in for the SDK's phone utility (com.sdk.core.util.SyncUtil). The carrier comes from the
// SIM's operator code; the phone tag and name sent to the servers are fixed placeholders, never
// real device identifiers.
package com.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SyncUtil {
    public static final String PLACEHOLDER_ID = "000000000000000";

    private SyncUtil() {
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 no SIM or another carrier. */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) {
            return 1;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 2;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 0;
    }

    public static String getPhoneTag(Context context) {
        return PLACEHOLDER_ID;
    }

    public static String getPhoneName(Context context) {
        return PLACEHOLDER_ID;
    }
}
