/*
 * Dialog button handler for a one-time purchase. It subtracts price from the stored money, marks
 * itemKey as owned by storing 1, clears dialogShown and shows a success tip.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.ActivityHolder;

final class PurchaseItemListener implements android.content.DialogInterface.OnClickListener {

    private final Context context;
    private final String itemKey;
    private final int price;

    PurchaseItemListener(int price, String itemKey, Context context) {
        this.price = price;
        this.itemKey = itemKey;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Money defaults to -1 when unset, so with no stored balance a price of 500 writes -501.
        ActivityHolder.putInt("money", ActivityHolder.getInt("money", -1) - price);
        ActivityHolder.putInt(itemKey, 1);
        MenuRenderer.dialogShown = false;
        MenuRenderer.showTips(context, "buy success");
    }
}
