package com.dranovex.racing.speed.engine.audio;

public final class SoundHandle
{
	private int soundId;
	private float volume;
	private float rate;
	
	private boolean playing; 
	
	/**
	 * id is the stream id from SoundPool.play, which stop2 and setRate2 pass back to the pool.
	 */
	public SoundHandle(int id, float volume)
	{		
		this.soundId = id;
		this.playing = true;
		this.volume = volume;
		this.rate = 1f;
	}

	public final void stop2()
	{
		SoundManager.instance.getSoundPool().stop(soundId);
	}

	public final void setRate2(float rate)
	{		
		this.rate = rate;
		SoundManager.instance.getSoundPool().setRate(this.soundId, rate);
	}
}
