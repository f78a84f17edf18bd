package com.dranovex.racing.speed.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.gamesdk.stats.AdManager;
import com.dranovex.racing.speed.LogActivity;
import com.dranovex.racing.speed.engine.ActivityHolder;

/**
 * The button id is never checked, so any button wired to this listener takes the exit path.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameView view;

	ExitClickListener(GameView gameView) {
		view = gameView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Activity activity = ActivityHolder.activity;
		String appKey = LogActivity.appKey;
		String channelId = LogActivity.channelId;
		// The AdManager is built with the held activity and keys before the log call, and finishing
		// runs only after that call returns.
		new AdManager(activity, appKey, channelId).log("exit", "exit", "1");
		ActivityHolder.exit();
	}
}
