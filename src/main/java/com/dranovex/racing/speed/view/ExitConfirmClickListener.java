package com.dranovex.racing.speed.view;

import android.content.DialogInterface;

import com.gamesdk.stats.AdManager;
import com.dranovex.racing.speed.LogActivity;
import com.dranovex.racing.speed.engine.ActivityHolder;

/**
 * listener for the exit confirm box.
 */
final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * parent.
     */
    final GameView view;

    /**
     * constructor.
     *
     * @param gameview parent.
     */
    ExitConfirmClickListener(GameView gameview) {
        this.view = gameview;
    }

    /**
     * trigger when clicked.
     *
     * @param dialog the dialog.
     * @param which which one.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button in this dialog logs an exit event, then closes through ActivityHolder.exit.
        // The AdManager instance is not kept.
        new AdManager(ActivityHolder.activity, LogActivity.appKey, LogActivity.channelId).log("exit", "exit", "1");
        ActivityHolder.exit();
    }
}
