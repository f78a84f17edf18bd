/*
 * Renders text and digits into GL sprites once and reuses them. Strings are cached per layer in
 * hashtables keyed by style, font size and text, while numbers 0-9 are cached per style in a 10x10
 * array. createText picks the main or shadow renderer and its color from the style before
 * rendering. init must run first, since it stores the renderers and creates the layer tables that
 * every lookup indexes.
 */
package com.dranovex.racing.speed.engine.graphics;

import android.util.Log;

import com.dranovex.racing.speed.TexturedSprite;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

public final class TextCache 
{
	/**
	 * Twenty slots, but init creates tables only for layers 0-9; any other layer stays null.
	 */
	private static final Hashtable[] caches;
	
	private static TextRenderer mainRenderer;
	
	private static TextRenderer shadowRenderer;
    
    private static TextRenderer currentRenderer;
    
    /**
     * Insertion order of keys cached on non-zero layers, used by ensureText's size limit.
     */
    private static final Queue keyQueue = new LinkedList();
    
    private static TexturedSprite[][] textures;
    
    public static boolean enabled;
    
    static 
    {
        enabled = false;
        caches = new Hashtable[20];
        textures = new TexturedSprite[10][10];
        enabled = false;
    }
	
    private static TexturedSprite createText(GL10 gl, int fontSize, String pString, int style)
    {
        // Renderer colors persist between calls, so each style sets its color anew; a style
        // without a branch, such as 8, renders with the main renderer in whatever color it last
        // had.
        currentRenderer = mainRenderer;
        
        if(style == 0) 
        	currentRenderer.setColor(161, 185, 220, 255);
        
        else if(style == 1) 
        	currentRenderer.setColor(255, 127, 42, 255);
        
        else if(style == 2) 
        {
            currentRenderer = shadowRenderer;
            currentRenderer.setColor(0, 0, 0, 170);
        }
        
        else if(style == 3) 
            currentRenderer.setColor(125, 253, 207, 220);
        
        else if(style == 4) 
        {
            // Styles 4, 5 and 7 use the shadow renderer only for strings longer than one
            // character, so single digits draw with the main renderer.
            if(pString.length() > 1)
                currentRenderer = shadowRenderer;
            
            currentRenderer.setColor(240, 240, 240, 255);
        } 
        
        else if(style == 5)
        {
            if(pString.length() > 1)
                currentRenderer = shadowRenderer;
           
            currentRenderer.setColor(255, 10, 10, 220);
        } 
        
        else if(style == 7) 
        {
            if(pString.length() > 1)
                currentRenderer = shadowRenderer;
           
            currentRenderer.setColor(10, 240, 10, 220);
        } 
        
        else if(style == 6) 
        {
            currentRenderer = shadowRenderer;
            currentRenderer.setColor(190, 130, 30, 255);
        }
        
        return currentRenderer.render(gl, pString, fontSize);
    }

	/**
	 * No-op before init. Releases every sprite in layers 0-9 and every number sprite, empties the
	 * queue and replaces the number array.
	 */
	public static void clearAll()
	{
		if (!enabled)
			return;
		System.out.println("Clearing all texts");
		for (int i = 0;i < 10;i++)
		{
			Enumeration e = caches[i].keys();
			while (e.hasMoreElements())
			{
				TexturedSprite tex = (TexturedSprite)caches[i].get(e.nextElement());
				tex.release();
			}
			caches[i].clear();
		}
		keyQueue.clear();
		for (TexturedSprite[] row : textures)
			for (TexturedSprite number : row)
				if (number != null) number.release();
		textures = new  TexturedSprite[10][10];
	}
	
	public static void init(TextRenderer main, TextRenderer shadow)
	{
		enabled = true;
		mainRenderer = main;
		shadowRenderer = shadow;
		for (int i = 0; i < 10; i++)
		{
			caches[i] = new Hashtable();
		}
	}
	
	public static void drawNumber(GL10 gl, int number, int style)
	{
        // Rendered once per style and number at font size 31; style and number must be 0-9 to
        // index the array, and negative numbers are skipped.
        if(number >= 0 && textures[style][number] == null)
        	textures[style][number] = createText(gl, 31, String.valueOf(number), style);
	}
	
	public static void drawNumberAt(GL10 gl, int number, int x, int y, int style)
	{
        if(number >= 0) 
        {
        	drawNumber(gl, number, style);
            // The digit 1 is drawn 10 pixels right of x.
            if(number == 1)
            	textures[style][number].drawAt(gl, x + 10, y);
            else
            	textures[style][number].drawAt(gl, x, y);
        }
	}
	
	public static void ensureText(GL10 gl, String text, int fontSize, int style, int layer)
	{
		// E.g. style 1, size 24 and text GO give key 1_24_GO, so one string in two styles or sizes
		// is cached twice.
		String key = style + "_" + fontSize + "_" + text;
		if (!caches[layer].containsKey(key))
		{
			System.out.println("CREATING TEXT " + text);
			TexturedSprite sprite = createText(gl, fontSize, text, style);	
			caches[layer].put(key, sprite);
			System.out.println("END CREATING TEXT " + text);
			if (layer!=0)
			{
				keyQueue.add(key);
				Log.w("dest", "dest" + keyQueue.size());
				// When the queue reaches the limit, the oldest queued sprite is released and both
				// this layer's table and the whole queue are emptied.
				if (keyQueue.size() >= 26000000)
				{
					TexturedSprite evicted = (TexturedSprite)caches[layer].remove(keyQueue.poll());
					evicted.release();					
					keyQueue.clear();
					caches[layer].clear();
				}
			}
		}
	}
	
	public static void drawText(GL10 gl, String text, int x, int y, int fontSize, int style)
	{
		drawTextLayer(gl, text, x, y, fontSize, style, 1);
	}
	
	public static void drawTextLayer(GL10 gl, String text, int x, int y, int fontSize, int style, int layer)
	{
		String key = style + "_" + fontSize + "_" + text;
		ensureText(gl, text, fontSize, style, layer);		
		((TexturedSprite)caches[layer].get(key)).drawAt(gl, x, y);		
	}
}
