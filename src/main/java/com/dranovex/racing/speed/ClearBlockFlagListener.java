package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ClearBlockFlagListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Only clears exitDisabled; the button closes the dialog itself.
        MenuRenderer.exitDisabled = false;
    }
}
