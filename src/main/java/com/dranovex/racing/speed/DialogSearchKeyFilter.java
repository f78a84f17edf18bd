package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogSearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dailog, int i, KeyEvent keyEvent) {
        // Key code 84 is KEYCODE_SEARCH; returning true consumes it.
        return i == 84;
    }
}
