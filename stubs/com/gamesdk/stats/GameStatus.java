// Stand-in for the recharge-status SDK (com.gamesdk.stats.GameStatus). No network: startFetch
// fetches nothing and the status says "no reminder" unless a test sets these fields.
package com.gamesdk.stats;

import android.content.Context;

public class GameStatus {
    public static boolean remindCharge;
    public static int rechargeItem;
    public static int rechargeGold;
    public static String rechargeMemo = "";
    public static String statusName = "";
    Context context;
    String appId;
    int versionCode;
    String subscriberId;

    public GameStatus(Context context, String appId, int versionCode, String subscriberId) {
        this.context = context;
        this.appId = appId;
        this.versionCode = versionCode;
        this.subscriberId = subscriberId;
    }

    public void startFetch() {
    }

    public static int getRechargeItem() {
        return rechargeItem;
    }

    public static int getRechargeGold() {
        return rechargeGold;
    }

    public static String getRechargeMemo() {
        return rechargeMemo;
    }

    public static String getStatusName() {
        return statusName;
    }

    public static boolean isRemindCharge() {
        return remindCharge;
    }
}
