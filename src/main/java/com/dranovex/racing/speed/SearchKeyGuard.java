/*
 * Dialog key listener that returns true for the search key only, so that key never reaches the
 * dialog.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyGuard implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
