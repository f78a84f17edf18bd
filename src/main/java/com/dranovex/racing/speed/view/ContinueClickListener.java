package com.dranovex.racing.speed.view;

import android.content.DialogInterface;

import com.dranovex.racing.speed.RaceRenderer;

/**
 * listener for the continue box.
 */
final class ContinueClickListener implements DialogInterface.OnClickListener {

    /**
     * parent.
     */
    final GameView view;

    /**
     * constructor.
     *
     * @param gameview parent.
     */
    ContinueClickListener(GameView gameview) {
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
        // Resumes only a race that onKeyDown paused (game state 5). Any other state is left
        // unchanged.
        if (GameView.screenState == 2) {
            if (RaceRenderer.getGameState() == 5) {
                RaceRenderer.gameState = 1;
            }
        }
    }
}
