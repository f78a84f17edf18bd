/*
 * Splash screen that prepares shared values before the game. It restores or measures the screen
 * size, reads the channel id and the app's version name and code into static fields, logs a login
 * event and starts a status fetch. It then posts continueTask to carry on. Car3DActivity reads
 * appKey and channelId, and ProgressUpdater compares a stored version against appVersionCode, so
 * both rely on this screen running first.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gamesdk.stats.AdManager;
import com.gamesdk.stats.GameStatus;
import com.xiaoao.pay.util.AppUtils;
import com.altarel.sp.ca.R;

public class LogActivity extends Activity{
    /**
     * Zero means not yet known; onCreate fills both, from saved preferences or from the display.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String appKey = "YOUR_APP_KEY";
    public static String channelId = "YOUR_APP_ID";
    public static String gameId = "YOUR_GAME_ID";
    public static String appVersionName = "";
    public static int appVersionCode = 0;
    public ImageView startLogo;
    public SharedPreferences prefs;
    public SharedPreferences dateStore;
    public int teachLogState;
    Handler handler = new LogActivityHandler(this);
    AdManager statsClient;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake during the splash.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MyApplication.getInstance().registerActivity(this);
        setContentView(R.layout.log);
        startLogo = (ImageView)findViewById(R.id.startlogo);
        // The activity-private preferences hold the cached screen size, and the separate "date1"
        // file holds the tutorial flag.
        prefs = getPreferences(Context.MODE_PRIVATE);
        dateStore = getSharedPreferences("date1", Context.MODE_PRIVATE);
    	if(prefs != null){
    		screenHeight = prefs.getInt("screenH", 0);
            screenWidth = prefs.getInt("screenW", 0);
    	}
    	// Passes the app id string, the version code looked up for the package name, and the SIM
    	// subscriber id.
    	GameStatus gameStatus = new GameStatus(this, getResources().getString(R.string.appID),AppUtils.getVersionCode(this, "com.dranovex.racing.speed"),((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
    	gameStatus.startFetch();
        // Cached values win: the display is measured and saved only when both are still 0, as on a
        // first run.
        if(screenHeight == 0 && screenWidth == 0){
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            SharedPreferences.Editor myEditor = prefs.edit();
            if(prefs != null){
            	myEditor.putInt("screenW", screenWidth);
            	myEditor.putInt("screenH", screenHeight);
            	myEditor.commit();
            }
        }
        // Overwrites channelId with the app id resource before the stats client is built, so the
        // client uses this value.
        channelId = getResources().getString(R.string.appID);
        appVersionName = getVersionName();
        appVersionCode = getVersionCode();
        Log.v("", "api." + channelId);
        statsClient = new AdManager(getApplicationContext(),appKey, channelId);
        statsClient.log("login", "login", "0");
        handler.post(continueTask);
    }
    /**
     * Returns an empty string if the package lookup fails.
     */
    private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String version = "";
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * Returns 0 if the lookup fails. ProgressUpdater then counts any positive stored upversion as
	 * newer.
	 */
	private int getVersionCode(){
    	int versionCode = 0;
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
          // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
          try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionCode = packInfo.versionCode;
          } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
          return versionCode;
    }
    public final void startGame(){
    	startActivity(new Intent(LogActivity.this, Car3DActivity.class));
    }
    /**
     * teachLogState stays unchanged if dateStore is null, and becomes 0 when no teach_log value is
     * stored.
     */
    public final void loadTeachLog(){
    	if(dateStore != null){
    		teachLogState = dateStore.getInt("teach_log", 0);
    	}
    }
    // Stores the teach_log flag and opens the tutorial.
    static void openTeach(LogActivity activity){
    	// The flag is committed synchronously before the tutorial starts.
    	SharedPreferences.Editor myEditor = activity.dateStore.edit();
    	if(activity.dateStore != null){
    		myEditor.putInt("teach_log", 98768);
    		myEditor.commit();
    	}
    	activity.startActivity(new Intent(activity, Car3DTeachActivity.class));
    }
    Runnable continueTask = new SplashCountdownRunnable(this);
	int runCount=0;
 }
