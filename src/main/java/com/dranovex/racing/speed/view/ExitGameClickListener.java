package com.dranovex.racing.speed.view;

import android.content.DialogInterface;

/**
 * listener for the exit game box.
 */
final class ExitGameClickListener implements DialogInterface.OnClickListener {

    /**
     * parent.
     */
    final GameView view;

    /**
     * constructor.
     *
     * @param gameview parent.
     */
    ExitGameClickListener(GameView gameview) {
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
        // Switches to the menu screen and stops music. Does nothing while menuRenderer is still
        // null.
        if (GameView.menuRenderer != null) {
            GameView.screenState = 3;
            GameView.menuRenderer.resumeGame();
        }
    }
}
