/*
 * Wraps a SoundPool sample id and plays it through the shared SoundManager, scaling by its master
 * volume and skipping playback while muted.
 */
package com.dranovex.racing.speed.engine.audio;

public final class Sound  
{	
	private int soundId;
	
	private SoundHandle handle;
	
	public Sound(int id)
	{
		this.soundId = id;
	}	
	
	public final int play(float volume)
	{
		return playOnce(volume);
	}
	
	public final SoundHandle playLoop()
	{
		if (SoundManager.isMuted())
			return null;
		
		// Loops forever (-1) at a fixed 0.15 times the master volume; a stream id of 0 means
		// SoundPool could not start it.
		int id = SoundManager.instance.getSoundPool().play(this.soundId, 0.15f * SoundManager.instance.getVolume(), 0.15f * SoundManager.instance.getVolume(), 0, -1, 1.0f);
		if (id == 0)
			return null;
		
		handle = new SoundHandle(id, 0.15f * SoundManager.instance.getVolume());
		return handle;
	}	
	
	public final int playOnce(float volume)
	{
		if (SoundManager.isMuted())
			return 0;
		
		return SoundManager.instance.getSoundPool().play(soundId, volume * SoundManager.instance.getVolume(), volume * SoundManager.instance.getVolume(), 1, 0, 1.0f);   	
	}
}
