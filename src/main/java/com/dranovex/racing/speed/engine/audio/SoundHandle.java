package com.dranovex.racing.speed.engine.audio;

public final class SoundHandle
{
	private int streamId;
	private float volume;
	private float rate;
	
	private boolean playing; 
	
	/**
	 * id is the stream id from SoundPool.play, which stop and setRate pass back to the pool.
	 */
	public SoundHandle(int id, float volume)
	{		
		this.streamId = id;
		this.playing = true;
		this.volume = volume;
		this.rate = 1f;
	}

	public final void stop()
	{
		SoundManager.instance.getSoundPool().stop(streamId);
	}

	public final void setRate(float rate)
	{		
		this.rate = rate;
		SoundManager.instance.getSoundPool().setRate(this.streamId, rate);
	}
}
