/*
 * Creates OpenGL textured sprites, registers them by name, and updates or draws them on request.
 * The first sprite made from a resource id loads that texture, and later sprites with the same id
 * reuse the stored GL texture name. sprites holds one entry per registered name, which
 * updateSprites walks in insertion order.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteManager
{
	private GL10 gl;
	private Hashtable spritesByName;
	private Hashtable spriteTextureIds;
	private Vector sprites;
	private Resources resources;
	public SpriteManager(GL10 gl, Context context)
	{
		this.gl = gl;
		spritesByName = new Hashtable();
		spriteTextureIds = new Hashtable();
		sprites = new Vector();
		resources = context.getResources();
	}
	
	public final TexturedSprite createSprite(String key, int textureId, int footX, int footY, int widthTxU, int heightTxU)
	{
		TexturedSprite sprite;
		// Example: two calls with the same textureId decode the resource only the first time; the
		// second builds its sprite around the saved texture name.
		if (spriteTextureIds.containsKey(textureId))
		{
			sprite = new TexturedSprite(gl, widthTxU, heightTxU, ((Integer)spriteTextureIds.get(textureId)));
		}
		else
		{
			sprite = new TexturedSprite(gl, widthTxU, heightTxU, resources.openRawResource(textureId), (byte) 0);
			spriteTextureIds.put(textureId, sprite.textureIds[0]);
		}
		addSprite(key, sprite);
		sprite.setOffset(footX, footY);
		return sprite;
	}

	public final void updateSprites(float delta)
	{
		Enumeration en = sprites.elements();
		while (en.hasMoreElements())
		{
			((TexturedSprite)en.nextElement()).update(delta);
		}
	}

	public final void drawSprite(String name)
	{
		try
		{
			// An unknown name yields null, so the call throws, the exception is caught and logged,
			// and nothing is drawn.
			TexturedSprite sprite = (TexturedSprite)spritesByName.get(name);
			sprite.drawOffset(gl);
		}catch (Exception e) {
			e.printStackTrace();
			Log.v("studio.error", "Moto3DSpriteManager.draw.error.s=" + name + e.getMessage());
		}
	}

	public final void drawSpriteAt(String name, int x, int y)
	{
		try{
			TexturedSprite sprite = (TexturedSprite)spritesByName.get(name);
			sprite.drawAt(gl, x, y);
		}catch (Exception e) {
			e.printStackTrace();
			Log.v("studio.error", "Moto3DSpriteManager.draw.error.s=" + name + e.getMessage());
		}
	}
	
	public final void addSprite(String key, TexturedSprite sprite)
	{
		// put returns the sprite previously stored under this key, or null. That sprite is then
		// dropped from the update list, so replacing a name leaves only the new sprite being
		// updated.
		sprites.removeElement(spritesByName.put(key, sprite));
		sprites.addElement(sprite);
	}
	
	public final TexturedSprite getSprite(String key)
	{
		return (TexturedSprite)spritesByName.get(key);
	}
}
