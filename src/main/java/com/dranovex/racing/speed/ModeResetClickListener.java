/*
 * Dialog button handler that clears pendingAction and puts the race into state 1, unless gameState
 * is 2 or 3.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ModeResetClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	if (RaceRenderer.gameState != 2 &&
    		RaceRenderer.gameState != 3) {
    		RaceRenderer.pendingAction = 0;
        	RaceRenderer.gameState = 1;
    	}		
    }
}
