/*
 * Dialog button handler that only resets MenuRenderer.dialogShown to false and touches no other
 * state.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ClearFlagListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        MenuRenderer.dialogShown = false;
    }
}
