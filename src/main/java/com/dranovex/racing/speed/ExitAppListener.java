/*
 * Dialog button handler that finishes the given Car3DActivity and then calls System.exit(0), so
 * the process ends at once.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ExitAppListener implements android.content.DialogInterface.OnClickListener {

    final Car3DActivity activity;

    ExitAppListener(Car3DActivity car3dactivity) {
        activity = car3dactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.finish();
        System.exit(0);
    }
}
