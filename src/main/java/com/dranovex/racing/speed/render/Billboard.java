/*
 * Builds textured quads of four vertices and two triangles that share the edge between vertices 1
 * and 2, with texture coordinates spanning 0 to 64, and draws them with face culling switched off
 * so either side shows.
 */
package com.dranovex.racing.speed.render;

import javax.microedition.khronos.opengles.GL10;

public final class Billboard extends Mesh {
	
	/**
	 * All four corners share the first coordinate x, and the other two span -6 to 10 and -16 to
	 * 16.
	 */
	public Billboard(int x, int textureId, byte variant) {
		super(null, 4, 2, textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		addVertex(x, -6, -16, 0, 0);
		addVertex(x, 10, -16, 0, 64);
		addVertex(x, -6, 16, 64, 0);
		addVertex(x, 10, 16, 64, 64);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		upload();
	}
	
	/**
	 * The quad is centred on the origin, and integer division drops half a unit from odd sizes;
	 * for example, width 5 puts the corners at -2 and 2.
	 */
	public Billboard(int z, int height, int width, int textureId) {
		super(null, 4, 2, textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		addVertex(0 - width / 2, 0 - height / 2, z, 0, 0);
		addVertex(0 - width / 2, (height / 2) + 0, z, 0, 64);
		addVertex((width / 2) + 0, 0 - height / 2, z, 64, 0);
		addVertex((width / 2) + 0, (height / 2) + 0, z, 64, 64);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		upload();
	}
	
	public Billboard(int width, int textureId) {
		super(null, 4, 2, textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		// Texture rows run against the third coordinate: the corners at 0 get 64 and those at 32
		// get 0.
		addVertex(-width / 2, 0, 0, 0, 64);
		addVertex(width / 2, 0, 0, 64, 64);
		addVertex(-width / 2, 0, 32, 0, 0);
		addVertex(width / 2, 0, 32, 64, 0);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		upload();
	}
	
	/**
	 * Both sides are drawn, and culling is left enabled afterwards whatever its earlier state.
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glDisable(GL10.GL_CULL_FACE);
		super.draw(gl);
		gl.glEnable(GL10.GL_CULL_FACE);
	}
}
