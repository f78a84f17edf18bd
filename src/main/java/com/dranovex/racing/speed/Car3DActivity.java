/*
 * Hosts the race itself. onCreate shows a full-screen loading dialog, starts ProgressUpdater
 * polling the static loadProgress, builds the GameView with its renderers, and seeds saved
 * defaults on a first run. onPause stops the accelerometer, the view, the music and the stats
 * tracker, and onResume restarts them. finish, onDestroy and a result code of 10 call those
 * callbacks directly. The static flags and the static instance expose the current state to other
 * classes.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xiaoao.pay.core.GamePay;
import com.gamesdk.pay.helper.PayHelper;
import com.gamesdk.stats.AdManager;
import com.dranovex.racing.speed.view.GameView;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.audio.MusicPlayer;
import com.gamemenu.engine.SDK;
import com.altarel.sp.ca.R;

public class Car3DActivity extends Activity {

	/**
	 * Set true by onResume and on gaining window focus, and false by onPause and on losing focus,
	 * so it reflects whichever of these happened last.
	 */
	public static boolean resumed = false;
	public static boolean focused = false;

	public AdManager statsTracker;

	private GameView gameView;
	private SensorManager sensorManager;
	private Sensor accelerometer;


	public LinearLayout loadingLayout;
	public Dialog loadingDialog;
	/**
	 * Points at the most recently constructed activity, because the constructor assigns it.
	 */
	public static Car3DActivity instance;
	
	/**
	 * ProgressUpdater reads this percentage every 100 ms and closes the loading dialog once it
	 * reaches 100.
	 */
	public static int loadProgress;
	public static boolean musicEnabled = true;
	public static boolean checkCharge = true;
	public Car3DActivity(){
		instance = this;
	}
	
    final Handler handler = new Handler();
    /**
     * ProgressUpdater calls this when loading ends and a newer stored version exists. The dialog
     * cannot be cancelled, so the player must pick one of its two buttons.
     */
    public final void exitGame() {
    	SDK.onExit();
    	new AlertDialog.Builder(this).setTitle("update").setMessage("A new version is available, please update.")
    		.setPositiveButton("update", new OpenUpdateUrlListener(this)).setNegativeButton("exit", new ExitAppListener(this))
    		.setOnKeyListener(new Car3DSearchKeyGuard(this)).setCancelable(false).show();
    }
    PayManager sdkHelper;
    final Runnable progressTask = new ProgressUpdater(this);
	@Override
	public void finish() {
		// Runs the pause steps before finishing, so the sensor, music and lap timer stop at once.
		// The system still calls onPause afterwards, so its steps must tolerate running twice.
		onPause();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 is acted on, by re-running the resume steps; every other code is
		// ignored.
		switch (resultCode) {
			case 10:
				onResume();
				break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		ActivityHolder.init(this);
		try {
			
			
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // The dialog is built once per activity instance; a later pass only shows it again if
            // it is hidden.
            if(loadingDialog == null){
                loadingDialog = new Dialog(this, R.style.FullScreenDialog);
            	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                View loadingPage = inflater.inflate(R.layout.loading, null);
                ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                loadingDialog.addContentView(loadingPage, layout);
                loadingDialog.setOnKeyListener(new Car3DSearchKeyFilter(this));
                loadingDialog.setCancelable(false);
            	loadingDialog.show();
        	}
            if(!loadingDialog.isShowing())
            	loadingDialog.show();
            loadingLayout = (LinearLayout)(loadingDialog.findViewById(R.id.loading_bg));
            loadingLayout.setBackgroundResource(R.drawable.load_load);
            // Starts the polling loop; ProgressUpdater keeps reposting itself until loadProgress
            // reaches 100.
            handler.post(progressTask);
		} catch (Exception e) {
		}
		// LogActivity fills appKey and channelId in its onCreate, so the values used here depend
		// on the splash screen running first.
		statsTracker = new AdManager(getApplicationContext(),LogActivity.appKey, LogActivity.channelId);
		/* Get an instance of the SensorManager */
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		/* Get an instance of the accelerometer */
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// GameView must be an accelerometer listener, because onResume registers it as one. The
		// race and menu renderers are shared statics on GameView.
		gameView = new GameView(this, dm.widthPixels, dm.heightPixels);
		gameView.setRenderer(new GameRenderer(getBaseContext(), gameView));
		GameView.raceRenderer = new RaceRenderer(getBaseContext());
		GameView.menuRenderer = new MenuRenderer(getBaseContext());
	
		setContentView(gameView);
		
		GameView.screenState = 1; 
		
		MyApplication.getInstance().registerActivity(this);
		
		sdkHelper = PayManager.getInstance(this,this);	
		new PayHelper(this);
		
		/**
		 * 添加默认金钱和解锁
		 */
		if(ActivityHolder.getInt("money", -1) < 0){
			// A missing "money" key reads as -1, so on a first run money becomes 100000, car0
			// becomes 1 and the three sdunlock counters become 1000 each.
			ActivityHolder.putInt("money", 100000);
			ActivityHolder.putInt("sdunlock", 23);
			ActivityHolder.putInt("sdunlock0", 1000);
			ActivityHolder.putInt("sdunlock1", 1000);
			ActivityHolder.putInt("sdunlock2", 1000);
			ActivityHolder.putInt("car0", 1);
			// A missing track count reads as -1. Any stored value up to 2 is raised to 2 for both
			// race and solo tracks, and a higher value is kept.
			if(ActivityHolder.getInt("unlockedtracks", -1) <= 2){
				ActivityHolder.putInt("unlockedtracks", 2);
				ActivityHolder.putInt("unlockedsolotracks", 2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		onPause();
		super.onDestroy();
		GamePay.init();
		
	}
	
   @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The view's return value decides whether the key counts as consumed.
		return gameView.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		return gameView.onKeyUp(keyCode, event);
	}


	@Override
	protected void onPause() {
        // lapTimer is a shared static that can be null, so the timer is paused only when one
        // exists.
        if(RaceRenderer.lapTimer != null)
        	RaceRenderer.lapTimer.pause();
		MusicPlayer.pauseIfPlaying();
		
		if (statsTracker != null) statsTracker.prepare(this);
		
		/** Stop checking the accelerometer in the background */
		resumed = false;
		super.onPause();
		sensorManager.unregisterListener(gameView);
		gameView.onPause();

	}

	@Override
	protected void onResume() {
		ActivityHolder.init(this);
		if (statsTracker != null) statsTracker.init(this);

		/** Re-activate the record of the accelerometer */
		resumed = true;
		super.onResume();
		gameView.onResume();
		// Pairs with the unregister in onPause, so readings arrive only while the activity is
		// resumed.
		sensorManager.registerListener(gameView, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.w(this.getClass().getName(), "SIS called");
        Log.w(this.getClass().getName(), "SIS onSaveInstanceState");

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The switch has no body and false is always returned, so touch input is left to the
		// GameView.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
		}
		return false;
	}
	@Override
    public void onWindowFocusChanged(final boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Music follows window focus, so anything covering the window pauses it and regaining
            // focus resumes it.
            if (hasFocus) {
            	resumed = true;
    			focused = true;
            	MusicPlayer.resume();
            } else {
            	resumed = false;
            	focused = false;
            	MusicPlayer.pause();
            }
    }
}
