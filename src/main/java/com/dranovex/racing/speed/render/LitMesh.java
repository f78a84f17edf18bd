/*
 * Mesh made from ready-made index and 16.16 fixed-point vertex arrays, with two vertices per road
 * row point. It also carries each row's widths, lengths and states, plus material colour arrays.
 * The constructor fills the inherited buffers and then calls upload, which sends only the indexes
 * to a buffer object.
 */
package com.dranovex.racing.speed.render;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class LitMesh extends Mesh {

	public static float[] black = { 0.0f, 0.0f, 0.0f, 1.0f };

	public static float[] grey = { 0.5f, 0.5f, 0.5f, 1.0f };

	public static float[] brightest = { 2.0f, 2.0f, 2.0f, 1.0f };

	public static float[] bright = { 1.8f, 1.8f, 1.8f, 1.0f };

	public static float[] defaultAmbient = { 0.1686275f, 0.1686275f, 0.1686275f, 1.0f };

	public static float[] defaultDiffuse = { 1.5f, 1.5f, 1.5f, 1.0f };

	public static float[] defaultSpecular = { 4.0f, 4.0f, 4.0f, 1.0f };

	public static float[] defaultEmission = { 1.5f, 1.5f, 1.5f, 1.0f };

	public double[] widths;

	public double[] lengths;

	public int[] states;

	public boolean lit = true;

	public boolean visible = true;

	/**
	 * The material colours start out as references to the shared static arrays, so writing into an
	 * element changes every mesh that still uses the default.
	 */
	public float[] ambient = defaultAmbient;

	public float[] diffuse = defaultDiffuse;

	public float[] specular = defaultSpecular;

	public float[] emission = defaultEmission;

	/**
	 * Stores the reference rather than a copy, so later writes to values also show up in this
	 * mesh.
	 */
	public final void setAmbient(float[] values) {
		ambient = values;
	}
	
	/**
	 * Only the index buffer goes to a buffer object. Its size is triangleCount*3*2 bytes because
	 * indexes are shorts. Positions are rewound first so the data is read from the start. Without
	 * gl, only the rewind happens.
	 */
	@Override
	public final void upload() {
		indexBuffer.position(0);
		vertexBuffer.position(0);
		if (gl11 != null) {
			normalBuffer.position(0);
			vertexBuffer.position(0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, triangleCount * 3 * 2, indexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}
	
	/**
	 * Number of row points; the vertex count passed to Mesh is twice this.
	 */
	public int rowLength;

	public LitMesh(GL10 gl, int rowLength, double[] width, double[] length, short[] indexes,
			int[] vertexes) {
		// Each row point gives two vertices, and the triangle count is indexes.length / 3, so a
		// leftover 1 or 2 indexes are dropped.
		super(gl, rowLength * 2, indexes.length / 3, 0);
		build();
		this.rowLength = rowLength;
		widths = width;
		lengths = length;
		// put writes from the buffers' current positions, and upload then rewinds them so the data
		// is read from the start.
		indexBuffer.put(indexes);
		vertexBuffer.put(vertexes);
		triangleCount = indexes.length / 3;
		upload();
	}
}
