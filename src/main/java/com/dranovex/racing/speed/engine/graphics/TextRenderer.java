/*
 * Rasterizes a string with an asset typeface into a Bitmap, uploads it as a texture, and returns a
 * sprite; the color set by setColor stays on the shared Paint for later renders.
 */
package com.dranovex.racing.speed.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dranovex.racing.speed.TexturedSprite;
import com.dranovex.racing.speed.engine.ActivityHolder;

import javax.microedition.khronos.opengles.GL10;

public final class TextRenderer 
{
	protected Typeface typeface;
	protected Paint.FontMetrics metrics;	
	public Paint paint;
	protected Rect bounds;
		
	public TextRenderer(String typefaceName)
	{
		this.typeface = Typeface.createFromAsset(ActivityHolder.activity.getAssets(), typefaceName);
		
		this.paint = new Paint();		
		this.paint.setTypeface(typeface);
		// Glyphs are always rasterized at 44px; fontSize in render only scales the sprite on
		// screen.
		this.paint.setTextSize(32 + 12);
		this.paint.setAntiAlias(true);
		this.metrics = this.paint.getFontMetrics();
	
		this.bounds = new Rect();
	}	
	
	private static int nextPowerOfTwo (int a) {
		  if (!(a!=0 && ((a&(a-1))==0))) {
			  int exponent = 0;
			  do
			  {
				  ++exponent;
			  }
			  while(Math.pow(2, exponent) < a);
			  a = (int)Math.pow(2.0, exponent);
		  }
		  return a;
		}
	
	public final TexturedSprite render(GL10 gl, String text, int fontSize)
	{
		paint.getTextBounds(text, 0, text.length(), this.bounds);		
		int width = bounds.right - bounds.left;
		int height = bounds.bottom - bounds.top;
		
		// Drawing at -left, -top moves the text's bounds to the bitmap origin.
		Bitmap bmp = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);		
		canvas.drawText(text, -bounds.left, -bounds.top, this.paint);		
		Bitmap bmpSized = null;
		
		// Rescales to a power-of-two width and a fixed 32px height; e.g. width 150 maps to 256,
		// and width 300, halved to 150, also maps to 256.
		if (width > 192)
			bmpSized = Bitmap.createScaledBitmap(bmp, nextPowerOfTwo(width / 2), 32, true);
		else
			bmpSized = Bitmap.createScaledBitmap(bmp, nextPowerOfTwo(width), 32, true);
		
		BitmapTexture texture = new BitmapTexture(bmpSized);
		
		texture.upload(gl);
		
		// Sprite height is 0.88*fontSize and its width keeps the text's aspect ratio; fontSize 31
		// gives height 27.
		float scale = (float)(0.88 * fontSize);
		return new TexturedSprite(gl, (int)(((float)width * scale / (float)height)), (int)(scale), texture.getTextureId());
	}
	
	public final void setColor(int r, int g, int b, int a)
	{
		paint.setARGB(a, r, g, b);
	}
	
}
