package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class Car3DSearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    final Car3DActivity activity;

    Car3DSearchKeyFilter(Car3DActivity car3dactivity) {
        activity = car3dactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the search key, while other keys pass through.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
