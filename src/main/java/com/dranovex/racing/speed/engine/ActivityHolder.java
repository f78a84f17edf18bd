/*
 * Gives static access to Android services through whichever activity last called init. Stored
 * ints, booleans and strings all go through one private SharedPreferences file, which is looked up
 * again on every call. The collision buzz uses that activity's vibrator service, and exit finishes
 * the activity. Every method dereferences activity, so init must run before any of them.
 */
package com.dranovex.racing.speed.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

/**
 * Holds the activity that is on screen, and through it the game's stored values (one
 * SharedPreferences file), the vibration switch and closing the game.
 */
public final class ActivityHolder
{
	/** Name of the one preferences file that holds every stored game value. */
	private static final String PREFS_NAME = "car3d";

	/** Length of the buzz for a collision, in ms. */
	private static final long COLLISION_BUZZ_MS = 100L;

	/**
	 * Null until the first init, and every other method reads it, so a call before then throws a
	 * NullPointerException.
	 */
	public static Activity activity;

	/** Vibration switch of the settings screen. */
	public static boolean vibrate = true;

	/**
	 * Each activity calls this when it is created or resumed, so the holder points at the one on
	 * screen.
	 */
	public static void init(Activity current)
	{
		activity = current;
	}

	private static SharedPreferences prefs()
	{
		return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int def)
	{
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value)
	{
		// commit writes synchronously on the calling thread, so a getInt right after it sees the
		// new value; putBoolean works the same way.
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def)
	{
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value)
	{
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String def)
	{
		return prefs().getString(key, def);
	}

	/**
	 * A collision: a short buzz when vibration is switched on.
	 */
	public static void vibrateOnCollision()
	{
		// The switch is read on each collision, so turning it off in settings takes effect at the
		// next hit.
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(COLLISION_BUZZ_MS);
		}
	}

	/**
	 * Closes the game by finishing the activity on screen.
	 */
	public static void exit()
	{
		activity.finish();
	}
}
