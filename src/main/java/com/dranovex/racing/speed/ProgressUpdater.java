/*
 * Redraws the loading bar and percentage from Car3DActivity.loadProgress, reposting itself every
 * 100 ms until progress reaches 100. At that point it checks for a required update and closes the
 * loading dialog. It needs loadingDialog to exist, and Car3DActivity.onCreate creates it before
 * posting this task.
 */
package com.dranovex.racing.speed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.altarel.sp.ca.R;

final class ProgressUpdater implements Runnable {
	final Car3DActivity activity;
	ProgressUpdater(Car3DActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		System.out.println("runnnable" + Car3DActivity.loadProgress);
	    ImageView step = (ImageView)(activity.loadingDialog.findViewById(R.id.step));
	    TextView percentText = (TextView)activity.loadingDialog.findViewById(R.id.step1);
        ViewGroup.LayoutParams layout = step.getLayoutParams(); 
        // The bar grows 2.6 pixels per percent, so 50 gives 130 pixels and 100 gives 260.
        layout.width = (int)(Car3DActivity.loadProgress*2.6);
        step.setLayoutParams(layout); 
        percentText.setText(Car3DActivity.loadProgress + "%");
	    if (Car3DActivity.loadProgress >= 100) {
	    	// Once loading completes, an "update" flag of "y" together with an "upversion" above
	    	// the installed version code shows the forced-update dialog.
	    	if(ActivityHolder.getString("update", "no").equals("y")){
	    		if(ActivityHolder.getInt("upversion", 0) > LogActivity.appVersionCode){
	    			activity.exitGame();
	    		}
	    	}
	        // Removing any pending copies ends the loop before the dialog is dismissed.
	        activity.handler.removeCallbacks(activity.progressTask);
	        activity.loadingDialog.dismiss();
	    } else {
	        activity.handler.postDelayed(activity.progressTask, 100);
	    }
	}
}
