/*
 * Handler that holds a LogActivity and ignores every message in handleMessage; runnables posted to
 * it still run.
 */
package com.dranovex.racing.speed;

import android.os.Handler;
import android.os.Message;

final class LogActivityHandler extends Handler {

    final LogActivity activity;

    LogActivityHandler(LogActivity logactivity) {
        super();
        activity = logactivity;
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
