/*
 * Splash step driven by the activity's handler, with each run incrementing runCount. Run 1
 * schedules continueTask after 2000 ms. Run 2 swaps the logo image and schedules it after 100 ms.
 * Run 3 or later loads the teach state, goes on to the game or to openTeach, and finishes the
 * activity.
 */
package com.dranovex.racing.speed;

import com.altarel.sp.ca.R;

final class SplashCountdownRunnable implements Runnable {

    final LogActivity activity;

    SplashCountdownRunnable(LogActivity logactivity) {
        activity = logactivity;
    }

    @Override
    public final void run() {
        try {
            activity.runCount = 1 + activity.runCount;
            if (activity.runCount < 2) {
                activity.handler.postDelayed(activity.continueTask, 2000L);
            } else if (activity.runCount == 2) {
                activity.startLogo.setBackgroundResource(R.drawable.startlogo2);
                activity.handler.postDelayed(activity.continueTask, 100L);
            } else if (activity.runCount >= 3) {
                activity.loadTeachLog();
                // Only a teachLogState of exactly 98768, read by loadTeachLog, calls startGame;
                // any other value calls LogActivity.openTeach.
                if (activity.teachLogState == 98768) {
                    activity.startGame();
                } else {
                    LogActivity.openTeach(activity);
                }
                activity.finish();
            }
        } catch (Exception exception) {
            // An exception stops the chain, because nothing schedules continueTask again.
            exception.printStackTrace();
        }
    }
}
