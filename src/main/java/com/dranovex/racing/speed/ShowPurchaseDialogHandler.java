/*
 * Handler that shows the recharge dialog when it receives message 1; all other message codes are
 * ignored. While Car3DActivity.loadProgress is below 100, it polls once a second. Once loading has
 * finished and no recharge dialog is up, it fills the menu state from GameStatus and opens a
 * non-cancelable ConfirmDialog.
 */
package com.dranovex.racing.speed;

import android.os.Handler;
import android.os.Message;

import com.gamesdk.stats.GameStatus;

final class ShowPurchaseDialogHandler extends Handler {

    final MenuRenderer owner;

    ShowPurchaseDialogHandler(MenuRenderer menurenderer) {
        super();
        owner = menurenderer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                if (Car3DActivity.loadProgress >= 100) {
                    // rechargeDialogShown blocks a second dialog; the dialog's button listeners clear
                    // it when closing.
                    if (!MenuRenderer.rechargeDialogShown) {
                        MenuRenderer.menuOffset = 0.1F;
                        MenuRenderer.lastSelectedLevel = 0;
                        MenuRenderer.carIndex = GameStatus.getRechargeItem();
                        MenuRenderer.levelIndex = GameStatus.getRechargeGold();
                        String s = GameStatus.getRechargeMemo();
                        // GameStatus supplies the title and the message text. The cancel button is
                        // wired to dismissPurchaseListener and the recharge button to
                        // resetStateListener.
                        MenuRenderer.rechargeDialog = new
                                ConfirmDialog(Car3DActivity.instance, GameStatus.getStatusName(),
                                s, "cancel", MenuRenderer.dismissPurchaseListener, "recharge",
                                MenuRenderer.resetStateListener);
                        // Not cancelable, so only its buttons close it and reset rechargeDialogShown.
                        MenuRenderer.rechargeDialog.setCancelable(false);
                        MenuRenderer.rechargeDialog.show();
                        // Messages on one handler are processed one at a time, so no second
                        // message 1 can run between show and setting this flag.
                        MenuRenderer.rechargeDialogShown = true;
                    }
                } else {
                    // Until loading reaches 100, message 1 is re-sent through owner.handler after
                    // 1000 ms. A load that never reaches 100 keeps this retry loop going.
                    owner.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
        }
    }
}
