/*
 * Runnable that shows the owning PayManager's cancelMsg as a short toast. Unless gameState is 2 or
 * 3, it then resets RaceRenderer to gameState 1 with pendingAction 0.
 */
package com.dranovex.racing.speed;

import android.widget.Toast;

final class ShowAltMessageToast implements Runnable {

    final PayManager owner;

    ShowAltMessageToast(PayManager payManager) {
        owner = payManager;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, owner.cancelMsg, Toast.LENGTH_SHORT).show();
        if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
            RaceRenderer.pendingAction = 0;
            RaceRenderer.gameState = 1;
        }
    }
}
