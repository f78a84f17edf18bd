/*
 * Runnable that shows the owning PayManager's successMsg as a short toast, then resets
 * RaceRenderer to gameState 1 with pendingAction 0 unless gameState is 2 or 3.
 */
package com.dranovex.racing.speed;

import android.widget.Toast;

final class ShowStatusRetryToast implements Runnable {

    final PayManager owner;

    ShowStatusRetryToast(PayManager payManager) {
        owner = payManager;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, owner.successMsg, Toast.LENGTH_SHORT).show();
        if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
            RaceRenderer.pendingAction = 0;
            RaceRenderer.gameState = 1;
        }
    }
}
