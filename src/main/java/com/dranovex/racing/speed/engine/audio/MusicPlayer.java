/*
 * Plays a looping background track from the app's assets through one static MediaPlayer shared by
 * every method. prepare, which play calls first, discards that player for a fresh one each time.
 * The enabled flag gates preparing and starting, while pause, stop and pauseIfPlaying act on
 * whatever player exists.
 */
package com.dranovex.racing.speed.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dranovex.racing.speed.engine.ActivityHolder;

public final class MusicPlayer 
{
	protected static MediaPlayer player;

	public static boolean enabled = true;
	
	protected static boolean paused = false;
	
	public static MediaPlayer getPlayer()
	{
		// Created lazily, so callers get a player even before any track was prepared.
		if (player == null)
			player = new MediaPlayer();
		
		return player;
	}
	
	public static void play(String path)
	{
		if (!MusicPlayer.enabled)
			return;
		
		prepare(path);
		
		player.start();
	}
	
	public static void pauseIfPlaying()
	{
		if (player != null && player.isPlaying())
		{
			player.pause();
			MusicPlayer.paused = true;
		}			
	}
	
	/**
	 * Each call releases the current player and replaces it with a new looping instance. Open and
	 * prepare failures are only printed.
	 */
	public static void prepare(String path)
	{
		if (!MusicPlayer.enabled)
			return;
		
		// Releasing the previous player frees its resources before the replacement is built.
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setLooping(true);
        
        try 
        {
        	AssetFileDescriptor afd = ActivityHolder.activity.getAssets().openFd(path);        	
        	MusicPlayer.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());            
        	afd.close();
        	MusicPlayer.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } 
        catch (Exception exc) 
        {
        	exc.printStackTrace();
        }
        
        
        try 
        {
        	// Runs only after the data source is set, the order MediaPlayer's states require.
        	MusicPlayer.player.prepare();
        } 
        catch (Exception exc) 
        {
        	exc.printStackTrace();
        }
	}
	
	public static void pause()
	{
		if (player != null)
			player.pause();
	}
	
	public static void resume()
	{
		// Nothing restarts while disabled, even if a track was paused earlier.
		if (MusicPlayer.enabled && player != null)
			player.start();
	}
	
	public static void stop()
	{
		if (player != null)
			player.stop();
	}
	
}
