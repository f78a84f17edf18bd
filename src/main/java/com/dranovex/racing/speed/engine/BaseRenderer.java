/*
 * Holds shared static state and helpers for the game's renderers, on top of SurfaceRenderer's
 * draw, resize and setup callbacks. For each new surface, initialize stores the GL and the context
 * and makes the sprite manager, and loadTextures then sets the blending and texturing state.
 * loadTexture needs both stored fields, so it works only after initialize. Each frame,
 * updateTimers turns the uptime clock into frameTime and moves the second-based countdown on,
 * while timerElapsed runs periodic jobs from sixteen independent slots. The two view setups and
 * the digit drawers let subclasses switch between the 3-D scene and a fixed 800x480 HUD.
 */
package com.dranovex.racing.speed.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.dranovex.racing.speed.SpriteManager;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.render.RoadScene;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.SurfaceRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the game's renderers: the one GL and sprite manager, the screen size, texture loading,
 * the frame clock with its timers and countdown, the 2-D and 3-D views and the HUD numbers.
 */
public abstract class BaseRenderer extends SurfaceRenderer
{
	/** Longest frame step the clock takes, in ms, so a slow frame (loading) does not jump the game. */
	private static final long MAX_STEP_MS = 100L;

	/** Glyph widths of the HUD numbers in 2-D pixels. */
	private static final int DIGIT_WIDTH = 20;
	private static final int DOT_WIDTH = 8;

	/** Screen size in pixels: GameView sets it, resize keeps it to the surface. */
	public static int width = 800;
	public static int height = 480;

	/** The GL of the current frame. */
	public static GL10 gl;

	/** Named sprites of the current surface, made in initialize. */
	public static SpriteManager sprites;

	/** Length of the last frame in 30 fps frames (33.3 ms is 1). */
	public static float frameTime;

	/** ms since the current countdown phase began (0..999). */
	public static long elapsedMs;

	/**
	 * The countdown clock: countdownPhase counts whole seconds (a race sets it to -4, so -3, -2, -1
	 * show the lights and 0 starts) up to 59, then starts again at 0 while countdownSub counts the
	 * minutes.
	 */
	public static int countdownPhase;
	public static int countdownSub;

	/** Picture quality switch: true leaves out the fog. */
	public static boolean lowEnd;

	/** Size of the 2-D view; half of it moves the origin to the centre of the screen. */
	public static float viewOffsetX = 800F;
	public static float viewOffsetY = 480F;

	/** Context whose resources the textures are decoded from. */
	private static Context textureContext;

	/** uptimeMillis of the last updateTimers, 0 before the first. */
	private static long lastFrameMs;

	/** uptimeMillis at which each timer last fired. */
	private static final long[] timers = new long[16];

	static
	{
		// Long.MIN_VALUE marks a timer that has never fired, so its first timerElapsed returns
		// true whatever the period is.
		Arrays.fill(timers, Long.MIN_VALUE);
	}

	@Override
	public void draw(GL10 g)
	{
	}

	@Override
	public void resize(GL10 g, int w, int h)
	{
		g.glViewport(0, 0, w, h);
		// The new size feeds the aspect ratio in applyCamera; the 2-D view stays 800x480 whatever
		// the surface size.
		width = w;
		height = h;
	}

	@Override
	public void setup(GL10 g)
	{
		onSurfaceCreated(g);
	}

	/**
	 * Called for every new surface, before any frame of it.
	 */
	public void onSurfaceCreated(GL10 g)
	{
	}

	/**
	 * Binds the renderers to a new surface: keeps the GL and the context for loadTexture and makes
	 * the sprite manager of this surface.
	 */
	public void initialize(GL10 g, Context context)
	{
		gl = g;
		textureContext = context;
		sprites = new SpriteManager(g, context);
	}

	/**
	 * Sets the state textured drawing needs on the new surface, then clears it and sets the 2-D
	 * view, so the loading logo drawn next shows.
	 */
	public void loadTextures(GL10 g)
	{
		g.glEnable(GL10.GL_TEXTURE_2D);
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glDepthFunc(GL10.GL_LEQUAL);
		g.glEnable(GL10.GL_LIGHT0);
		g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		clearScreen(g);
		applyCameraShake(g);
	}

	/**
	 * Reads the stored level progress: how many career and free-mode tracks are open.
	 */
	public void loadLevelData(GL10 g)
	{
		LevelData.unlockedTracks = ActivityHolder.getInt("unlockedtracks", LevelData.unlockedTracks);
		LevelData.unlockedSoloTracks = ActivityHolder.getInt("unlockedsolotracks", LevelData.unlockedSoloTracks);
	}

	/**
	 * Decodes a drawable of the stored context and uploads it as a new texture; returns its id.
	 */
	public static int loadTexture(int drawableId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = true;
		InputStream stream = textureContext.getResources().openRawResource(drawableId);
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		try { stream.close(); } catch (IOException e) { }
		// A bitmap decoded with no Bitmap.Config is copied to ARGB_8888, so texImage2D gets a
		// format it can upload.
		if (bitmap.getConfig() == null)
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// REPEAT wrapping lets texture coordinates beyond 0..1 tile the image.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, so the bitmap's memory can be freed
		// before the id is returned.
		bitmap.recycle();
		return ids[0];
	}

	/**
	 * Once a frame: frameTime becomes the time since the last call (SystemClock.uptimeMillis, at
	 * most MAX_STEP_MS) in 30 fps frames, elapsedMs grows by it in ms, and each full second moves
	 * the countdown on.
	 */
	public static void updateTimers()
	{
		long now = SystemClock.uptimeMillis();
		// The first call, with lastFrameMs at 0, steps 0, so the whole uptime is not counted as
		// one frame. After that, a 250 ms stall counts as only 100 ms.
		long step = lastFrameMs == 0L ? 0L : Math.min(now - lastFrameMs, MAX_STEP_MS);
		lastFrameMs = now;
		// One 30 fps frame is 33.3 ms: a 50 ms step gives a frameTime of 1.5, and the capped 100
		// ms gives 3.
		frameTime = step / (1000F / 30F);
		elapsedMs += step;
		// A call adds at most 100 ms, so elapsedMs passes 1000 by less than that, and one
		// subtraction brings it back under 1000. For example, 960 + 70 = 1030 becomes 30 while
		// countdownPhase goes from -4 to -3.
		if (elapsedMs >= 1000L)
		{
			elapsedMs -= 1000L;
			countdownPhase++;
			if (countdownPhase >= 60)
			{
				countdownPhase = 0;
				countdownSub++;
			}
		}
	}

	/**
	 * True when timer id has not fired for periodMs (or never), and then it fires.
	 */
	public static boolean timerElapsed(int id, long periodMs)
	{
		long now = SystemClock.uptimeMillis();
		// id must be 0..15, the size of timers. A period of 0 or less fires on every call.
		if (timers[id] == Long.MIN_VALUE || now - timers[id] >= periodMs)
		{
			timers[id] = now;
			return true;
		}
		return false;
	}

	public static void clearScreen(GL10 g)
	{
		g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Clears to the sky colour of the current track.
	 */
	public static void applySkyColor(GL10 g)
	{
		RoadScene.applySkyColor();
		clearScreen(g);
	}

	/**
	 * The 2-D view: 800x480 pixels, origin at the top left, y down.
	 */
	public void applyCameraShake(GL10 g)
	{
		g.glMatrixMode(GL10.GL_PROJECTION);
		g.glLoadIdentity();
		// Bottom 480 and top 0 make y grow downward. The view is always 800x480, so GL stretches
		// it over whatever viewport resize set.
		g.glOrthof(0.0F, 800.0F, 480.0F, 0.0F, -1.0F, 1.0F);
		g.glMatrixMode(GL10.GL_MODELVIEW);
		g.glLoadIdentity();
	}

	/**
	 * The 3-D view: a perspective camera at the origin looking down -z.
	 */
	public void applyCamera(GL10 g)
	{
		g.glMatrixMode(GL10.GL_PROJECTION);
		g.glLoadIdentity();
		// A 45 degree vertical field of view with the surface's aspect ratio; anything nearer than
		// 0.1 or farther than 1000 is clipped.
		GLU.gluPerspective(g, 45.0F, (float) width / (float) height, 0.1F, 1000.0F);
		g.glMatrixMode(GL10.GL_MODELVIEW);
		g.glLoadIdentity();
	}

	/**
	 * Draws a time as mm.ss.t with the cached digits. tenths counts tenths of a second (only its
	 * last digit shows); align 0 puts the left edge at x, 1 the centre, 2 the right edge; sign 2
	 * puts "+" in front, 3 puts "-", any other value nothing.
	 */
	public static void drawTime(int minutes, int seconds, int tenths, int x, int y, int style, int align, int sign)
	{
		int signWidth = sign == 2 || sign == 3 ? DIGIT_WIDTH : 0;
		// The full width is sign + four digits + the tenths digit + two dots. With sign 2 and
		// align 1 it is 20 + 100 + 16 = 136, so left = x - 68; align 2 gives x - 136.
		int left = x - align * (signWidth + 5 * DIGIT_WIDTH + 2 * DOT_WIDTH) / 2;
		if (signWidth > 0)
		{
			TextCache.drawTextLayer(gl, sign == 2 ? "+" : "-", left, y, 31, style, 0);
			left += signWidth;
		}
		// / 10 % 10 keeps only two digits, so 125 minutes shows as 25.
		TextCache.drawNumberAt(gl, minutes / 10 % 10, left, y, style);
		TextCache.drawNumberAt(gl, minutes % 10, left + DIGIT_WIDTH, y, style);
		left += 2 * DIGIT_WIDTH;
		// The dot goes 21 pixels lower than the digits, because y grows downward in this view.
		TextCache.drawTextLayer(gl, ".", left, y + 21, 7, style, 0);
		left += DOT_WIDTH;
		TextCache.drawNumberAt(gl, seconds / 10 % 10, left, y, style);
		TextCache.drawNumberAt(gl, seconds % 10, left + DIGIT_WIDTH, y, style);
		left += 2 * DIGIT_WIDTH;
		TextCache.drawTextLayer(gl, ".", left, y + 21, 7, style, 0);
		left += DOT_WIDTH;
		// Only the last digit of tenths shows: 37 draws 7.
		TextCache.drawNumberAt(gl, tenths % 10, left, y, style);
	}

	/**
	 * Draws value with the cached digits, at most digits of them and without leading zeros. align
	 * 0 puts the left edge at x, 1 the centre, 2 the right edge.
	 */
	public static void drawSpeed(int value, int digits, int x, int y, int style, int align)
	{
		int count = 1;
		int power = 1;
		// Counts digits up to the limit, leaving power at 10^(count-1). For value 1234 with digits
		// 3, count ends at 3 and power at 100, so the digits 2, 3 and 4 are drawn and the leading
		// 1 is dropped. A value of 0 gives count 1 and draws 0.
		for (int rest = value / 10; rest > 0 && count < digits; rest /= 10)
		{
			count++;
			power *= 10;
		}
		// For align 1 and 3 digits, left = x - 30, so the number is centred on x.
		int left = x - align * count * DIGIT_WIDTH / 2;
		for (int i = 0; i < count; i++)
		{
			TextCache.drawNumberAt(gl, value / power % 10, left + i * DIGIT_WIDTH, y, style);
			power /= 10;
		}
	}
}
