/*
 * Holds float data in a native-order ByteBuffer for GL calls, either filled once from an array or,
 * via the no-argument constructor, as a four-corner quad of UV pairs that setQuad rewrites.
 */
package com.dranovex.racing.speed.engine.graphics;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class VertexBuffer 
{
	protected ByteBuffer buffer;
	protected int vertexCount;
	
	public VertexBuffer()
	{
		// SDK level 3 gets a heap buffer; other levels get a direct buffer.
		if ("3".equals(Build.VERSION.SDK)) 
		{
			this.buffer = ByteBuffer.allocate(32);
		}
		else
		{
		    this.buffer = ByteBuffer.allocateDirect(32);
		}
		this.buffer.order(ByteOrder.nativeOrder());
    	// Counts floats, not vertices: four corners of two floats each.
    	this.vertexCount = 8;
	}
	
	public VertexBuffer(final float vertexData[])		
	{    	        
		if ("3".equals(Build.VERSION.SDK)) 
		{
			this.buffer = ByteBuffer.allocate(vertexData.length * 4);
		}
		else
		{
		    this.buffer = ByteBuffer.allocateDirect(vertexData.length * 4);
		}
	
		this.buffer.order(ByteOrder.nativeOrder());
    
	    fill(vertexData);
    	this.vertexCount = vertexData.length;
	}
	
	private void fill(float []data)
	{
		this.buffer.position(0);
		
		for (int i = 0; i < data.length; ++i)
			this.buffer.putFloat(data[i]);
			
		this.buffer.position(0);
	}

	public final void release() 
	{
		this.buffer.clear();
		this.buffer = null;
	}
	
	public final void setQuad(float x, float y, float width, float height)
	{
		buffer.position(0);
		// Corners go (x,y), (x+w,y), (x,y+h), (x+w,y+h); e.g. setQuad(0, 0, 0.5, 1) writes 0,0,
		// 0.5,0, 0,1, 0.5,1.
		float uvData[] = new float[] 
    	{
          x, y,
          x + width, y,
          x, y + height,
          x + width, y + height,    
    	};
   
		buffer.putFloat(uvData[0]);
		buffer.putFloat(uvData[1]);
		buffer.putFloat(uvData[2]);
		buffer.putFloat(uvData[3]);
		buffer.putFloat(uvData[4]);
		buffer.putFloat(uvData[5]);
		buffer.putFloat(uvData[6]);
		buffer.putFloat(uvData[7]);
	
		// Rewinding lets GL read the data from the start.
		buffer.position(0);
	}
	
	public final ByteBuffer getBuffer() 
	{
		return this.buffer;
	}
}
