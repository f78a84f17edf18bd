/*
 * Dialog button handler that resets RaceRenderer to gameState 1 and pendingAction 0 unless
 * gameState is 2 or 3, then clears dialogShown and closes the dialog.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ResetStateDismissListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (RaceRenderer.gameState != 2 && RaceRenderer.gameState != 3) {
            RaceRenderer.pendingAction = 0;
            RaceRenderer.gameState = 1;
        }
        MenuRenderer.dialogShown = false;
        dialog.dismiss();
    }
}
