package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int i, KeyEvent keyevent) {
        // Key code 84 is KEYCODE_SEARCH; returning true consumes it.
        return i == 84;
    }
}
