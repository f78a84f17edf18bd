/*
 * Dialog button handler that switches the stored and live control mode between 0 and 1. Unless the
 * race is in state 2 or 3, it then resets the race to state 1, and it always shows a confirming
 * toast.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dranovex.racing.speed.engine.ActivityHolder;

final class HandoverClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	
	HandoverClickListener (final Context context) {
		this.context = context;
	}
	
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	// Toggle the control mode between 0 and 1 and store it
    	if (RaceRenderer.controlMode == 0) {
    		ActivityHolder.putInt("controlMode", 1);
    		RaceRenderer.controlMode = 1;
    	} else if (RaceRenderer.controlMode == 1) {
    		ActivityHolder.putInt("controlMode", 0);
    		RaceRenderer.controlMode = 0;
    	}
    	
    	if (RaceRenderer.gameState != 2 &&
    		RaceRenderer.gameState != 3) {
    		RaceRenderer.pendingAction = 0;
        	RaceRenderer.gameState = 1;
    	}	
    	Toast.makeText(context, "Operation successful handover.", Toast.LENGTH_SHORT).show();
    }
}
