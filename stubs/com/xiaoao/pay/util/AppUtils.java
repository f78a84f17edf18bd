// Stand-in for the billing SDK's utility class (com.xiaoao.pay.util.AppUtils): the version code
// of an installed package, 0 when it is not installed.
package com.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
