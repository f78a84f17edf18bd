/*
 * Dialog button handler that opens the URL stored under upurl in a viewing app, then finishes the
 * activity and exits the process.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dranovex.racing.speed.engine.ActivityHolder;

final class OpenUpdateUrlListener implements android.content.DialogInterface.OnClickListener {

    final Car3DActivity activity;

    OpenUpdateUrlListener(Car3DActivity car3dactivity) {
        activity = car3dactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // With no upurl stored, the empty default produces an empty Uri. If no app accepts the
        // intent, startActivity throws before the exit calls.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityHolder.getString("upurl", "")));
        Car3DActivity car3dactivity = activity;
        car3dactivity.startActivity(intent);
        activity.finish();
        System.exit(0);
    }
}
