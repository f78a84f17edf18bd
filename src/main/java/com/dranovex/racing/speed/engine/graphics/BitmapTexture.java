/*
 * Texture backed by one Bitmap, uploaded as a single quad into power-of-two storage; its empty
 * release means upload leaves the bitmap unrecycled.
 */
package com.dranovex.racing.speed.engine.graphics;

import android.graphics.Bitmap;

public final class BitmapTexture extends Texture 
{	
	protected BitmapTexture(Bitmap bitmap)
	{
		super();
		
		this.bitmap2 = bitmap;
		this.width = bitmap.getWidth();
		this.rows = bitmap.getHeight();
		this.columns = 1;
		this.cellCols = 1;
		this.quadCount = columns * cellCols;
		
		// E.g. a 100x32 bitmap gets 128x32 storage.
		this.texWidth = nextPowerOfTwo(this.width);
		this.texHeight = nextPowerOfTwo(this.rows);
	}
	
	protected Bitmap bitmap2;
	
	@Override
	protected final void release() 
	{
		
	}	
	
	@Override
	protected final Bitmap getBitmap() 
	{
		return bitmap2;
	}
}
