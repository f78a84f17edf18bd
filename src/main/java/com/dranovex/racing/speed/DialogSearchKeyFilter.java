package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogSearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dailog, int i, KeyEvent keyEvent) {
        // Returning true consumes the search key.
        return i == KeyEvent.KEYCODE_SEARCH;
    }
}
