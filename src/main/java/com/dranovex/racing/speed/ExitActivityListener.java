/*
 * Dialog button handler that clears exitDisabled, finishes the activity it was built with and then
 * ends the whole process.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitActivityListener implements android.content.DialogInterface.OnClickListener {

    private final Context context;

    ExitActivityListener(Context context1) {
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        MenuRenderer.exitDisabled = false;
        // The stored context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.finish();
        System.exit(0);
    }
}
