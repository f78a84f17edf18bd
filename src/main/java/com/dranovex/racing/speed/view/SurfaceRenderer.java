/*
 * Adapts GLSurfaceView.Renderer callbacks to three abstract hooks: surface creation calls setup, a
 * size change calls resize, and each frame calls draw.
 */
package com.dranovex.racing.speed.view;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class SurfaceRenderer implements GLSurfaceView.Renderer {
	public abstract void draw(GL10 gl);

	public abstract void resize(GL10 gl, int w, int h);

	public abstract void setup(GL10 gl);

	@Override
	public void onDrawFrame(GL10 gl) {
		draw(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.w(this.getClass().getName(), "SurfaceChanged called");
		resize(gl, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.w(this.getClass().getName(), "surfaceCreated called");
		setup(gl);
		SurfaceRenderer.eglConfig = config;
	}

	/**
	 * Null until the first surface creation. It is set after setup returns, and each later
	 * creation overwrites it.
	 */
	public static EGLConfig eglConfig = null;
}
