package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int i, KeyEvent keyevent) {
        // Returning true consumes the search key.
        return i == KeyEvent.KEYCODE_SEARCH;
    }
}
