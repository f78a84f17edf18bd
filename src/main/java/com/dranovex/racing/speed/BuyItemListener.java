/*
 * Handles the confirm button of a consumable purchase dialog. It charges price against the stored
 * money, adds amount to the stock counter chosen by itemType, then shows a tip and clears the
 * menu's selected item and dialog flag.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.ActivityHolder;

final class BuyItemListener implements android.content.DialogInterface.OnClickListener {

    private final int amount;
    private final Context context;
    private final int price;
    private final int itemType;

    BuyItemListener(int price, int itemType, int amount, Context context) {
        this.price = price;
        this.itemType = itemType;
        this.amount = amount;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Money is read with a default of -1, so with nothing stored a price of 100 writes -101.
        ActivityHolder.putInt("money", ActivityHolder.getInt("money", -1) - price);
        try {
            // Types 0 to 3 map to boost_num, miss_num, miss2_num and mines_num in reverse order of
            // these checks; any other type still charges money but adds to no counter.
            if (itemType == 3) {
                ActivityHolder.putInt("mines_num", amount + ActivityHolder.getInt("mines_num", 0));
            }
            if (itemType == 2) {
                ActivityHolder.putInt("miss2_num", amount + ActivityHolder.getInt("miss2_num", 0));
            }
            if (itemType == 1) {
                ActivityHolder.putInt("miss_num", amount + ActivityHolder.getInt("miss_num", 0));
            }
            if (itemType == 0) {
                ActivityHolder.putInt("boost_num", amount + ActivityHolder.getInt("boost_num", 0));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        MenuRenderer.showTips(context, "buy success");
        MenuRenderer.selectedItem = -1;
        MenuRenderer.buyPropsDialogShown = false;
    }
}
