/*
 * Dialog button handler that passes the item's code, amount and price to MenuRenderer.requestPay
 * along with the fixed value 100.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

final class PurchaseConfirmListener implements android.content.DialogInterface.OnClickListener {

    private final int amount;
    private final String code;
    private final int price;
    private final String itemName;
    private final Context context;

    PurchaseConfirmListener(Context context, String itemName, String code, int amount, int price) {
        this.context = context;
        this.itemName = itemName;
        this.code = code;
        this.amount = amount;
        this.price = price;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // The payment request goes out before the dialog is dismissed and dialogShown is cleared.
        MenuRenderer.requestPay(context, 100, code, amount, price);
        dialog.dismiss();
        MenuRenderer.dialogShown = false;
    }
}
