/*
 * Owns the SoundPool, which allows up to eight simultaneous streams, plus the master volume and
 * mute flag that Sound reads. The constructor publishes itself as the static instance, so one must
 * be built before any Sound plays.
 */
package com.dranovex.racing.speed.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dranovex.racing.speed.engine.ActivityHolder;

public final class SoundManager
{
	private SoundPool soundPool;
	public static boolean muted = false;
	
	public static boolean isMuted()
	{
		return muted;
	}
	
	public static void mute()
	{
		muted = true;
	}
	
	public static void unmute()
	{
		muted = false;
	}
	
	private int slot;
	
	// slot chosen by the most recent load
	private int lastId;
	
	private Sound[] sounds = new Sound[50];
	
	public static SoundManager instance;
	
	public float volume;
	
	public final float getVolume()
	{
		return this.volume;
	}
	
	public SoundManager()
	{
		instance = this;
		this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		this.volume = 1;
	}	
	
	public final Sound load(String file)
	{
		Sound res = null;
		
		try 
		{			
			AssetFileDescriptor afd = ActivityHolder.activity.getAssets().openFd(file);
			res = new Sound(soundPool.load(afd, 0));
			afd.close();
			
			// picks the last free slot
			lastId = -1; 
			// Scans every slot and keeps the highest empty index, so with an empty table the first
			// load lands in slot 49 and the next in 48; a full table makes load return null.
			for (slot = 0; slot < 50; ++slot)
				if (sounds[slot] == null) lastId = slot;
			
			if (lastId == -1)
				res = null;
		} 
		catch (Exception exc) 
		{
			exc.printStackTrace();
			res = null;
		}
		
		if (lastId != -1)
			sounds[lastId] = res;
		
		return res;
	}

	public final SoundPool getSoundPool() 
	{
		return this.soundPool;
	}	
}
