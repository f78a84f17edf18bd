/*
 * View click handler that clears rechargeDialogShown and dismisses the recharge dialog. It then
 * sets menuOffset to 0.1 and copies GameStatus's recharge item and gold into carIndex and
 * levelIndex.
 */
package com.dranovex.racing.speed;

import android.view.View;

import com.gamesdk.stats.GameStatus;

final class ResetStateViewListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        MenuRenderer.rechargeDialogShown = false;
        MenuRenderer.rechargeDialog.dismiss();
        MenuRenderer.menuOffset = 0.1F;
        MenuRenderer.carIndex = GameStatus.getRechargeItem();
        MenuRenderer.levelIndex = GameStatus.getRechargeGold();
    }
}
