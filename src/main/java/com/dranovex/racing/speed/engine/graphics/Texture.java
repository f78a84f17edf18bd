/*
 * Base for GL textures: upload builds one UV quad per cell, allocates power-of-two texture
 * storage, clears the image-sized corner, copies getBitmap into it and then calls release. A
 * subclass must set the dimensions and provide getBitmap before upload, and textureId stays -1
 * until then.
 */
package com.dranovex.racing.speed.engine.graphics;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture
{
  protected VertexBuffer[] quads;
  protected int columns;
  protected int cellCols;
  protected int quadCount;
  protected int textureId;
  protected Bitmap bitmap;
  protected int width;
  protected int rows;
  protected int texWidth;
  protected int texHeight;

  protected Texture()
  {
    this.textureId = -1;
  }

  public static int nextPowerOfTwo(int a)
  {
    boolean isPowerOfTwo;
    // 0 counts as not a power of two and returns 2; 1 returns 1, 5 returns 8, and 8 stays 8.
    if (a == 0)
      isPowerOfTwo = false;
    else
      isPowerOfTwo = (a & (a - 1)) == 0;

    if (!isPowerOfTwo)
    {
      int exponent = 0;
      do
        ++exponent;
      while (Math.pow(2.0D, exponent) < a);
      a = (int)Math.pow(2.0D, exponent);
    }
    return a;
  }

  protected void release()
  {
    if (this.bitmap != null)
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  public final void upload(GL10 gl)
  {
    this.quads = new VertexBuffer[this.quadCount];
    for (int i = 0; i < this.quads.length; ++i)
    {
      // Cells are numbered row-major: col is i mod columns and row is the quotient.
      float col = i % this.columns;
      float row = (i - col) / this.columns;

      this.quads[i] = new VertexBuffer();

      float x = col * (this.width / this.columns);
      float y = row * (this.rows / this.cellCols);
      // Each quad holds the cell's UV rectangle as fractions of the padded texture; e.g. a 100x32
      // image in 128x32 storage gives width 0.78125 and height 1.
      this.quads[i].setQuad(x / this.texWidth, y / this.texHeight, (float) (this.width / this.columns) / this.texWidth, (float) (this.rows / this.cellCols) / this.texHeight);
    }

    int[] ids = new int[1];
    gl.glGenTextures(1, ids, 0);
    this.textureId = ids[0];

    gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

    Bitmap sizingBitmap = Bitmap.createBitmap(this.texWidth, this.texHeight, Bitmap.Config.ARGB_8888);
    // Uploading a blank texWidth x texHeight bitmap allocates the full power-of-two storage; the
    // real bitmap later fills only its corner via texSubImage2D.
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sizingBitmap, 0);

    // Linear filtering smooths scaled sprites, and the clamp wrap modes below stop edges from
    // sampling the opposite side.
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

    // MODULATE multiplies each texel by the current GL color, so callers can tint or fade sprites.
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

    // Either branch clears the width x rows corner with a blank pixel buffer of that size before
    // the final texSubImage2D overwrites it with getBitmap.
    ByteBuffer blank = ByteBuffer.allocateDirect(4 * this.width * this.rows);
    if (this.quadCount == 1)
    {
      gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, this.width, this.rows, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, blank);
    }   
    else
    {      
      float[] region = {
        0.0F,
        0.0F,
        width / texWidth,
        (float) rows / texHeight
      };
      VertexBuffer regionBuffer = new VertexBuffer(region);      
      gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, this.width, this.rows, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, blank);
      regionBuffer.release();
    }
    // sizingBitmap only sized the storage, so it can be recycled once the texture exists.
    sizingBitmap.recycle();
    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, getBitmap());

    release();
  }

  protected Bitmap getBitmap()
  {
    return this.bitmap;
    
  }

  public final int getTextureId()
  {
    return this.textureId;
  }
}
