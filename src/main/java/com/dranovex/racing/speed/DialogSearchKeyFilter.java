/*
 * Dialog key listener that swallows the search key and leaves every other key to the dialog's
 * default handling.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogSearchKeyFilter implements android.content.DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the search key.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
