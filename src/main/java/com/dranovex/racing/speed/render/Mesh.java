/*
 * Stores a textured triangle mesh in direct, native-order buffers whose size is fixed by the
 * constructor's counts, and sends it to OpenGL ES. The call order is configure, then addVertex and
 * addTriangle up to those counts, then upload to rewind, then build. With a GL11, build copies the
 * vertices interleaved into a vertex buffer object and the indices into an element buffer. draw
 * uses the buffer objects when they exist and the client arrays otherwise.
 */
package com.dranovex.racing.speed.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Indexed triangles in 16.16 fixed point, drawn from client arrays or, when the GL is a GL11 and
 * build made them, from buffer objects holding x, y, z, u, v per vertex (20 bytes).
 */
public class Mesh {

	public IntBuffer vertexBuffer;

	public IntBuffer texCoords;

	public IntBuffer normalBuffer;

	public ShortBuffer indexBuffer;

	public IntBuffer vboData;

	public GL11 gl11;

	public int vboId;

	public int indexBufferId;

	public int textureId;

	public int triangleCount;

	public int elementCount;

	public float[] ambient;

	private int vertexCount;

	private int scaleX = 1;
	private int scaleY = 1;
	private int scaleZ = 1;
	private int scaleU = 1;
	private int scaleV = 1;

	public Mesh(GL10 gl, int vertexCount, int triangleCount, int textureId) {
		// Without a GL11, gl11 stays null, no buffer objects are made, vboId stays 0 and draw uses
		// the client arrays.
		if (gl instanceof GL11) {
			gl11 = (GL11) gl;
		}
		this.vertexCount = vertexCount;
		this.triangleCount = triangleCount;
		this.textureId = textureId;
		elementCount = triangleCount * 3;
		vertexBuffer = intBuffer(vertexCount * 3);
		texCoords = intBuffer(vertexCount * 2);
		normalBuffer = intBuffer(vertexCount * 3);
		// Three 2-byte shorts per triangle. The (short) cast in addTriangle keeps the low 16 bits,
		// which GL reads as unsigned, so indices up to 65535 survive it.
		ByteBuffer bytes = ByteBuffer.allocateDirect(triangleCount * 3 * 2);
		bytes.order(ByteOrder.nativeOrder());
		indexBuffer = bytes.asShortBuffer();
	}

	private static IntBuffer intBuffer(int ints) {
		ByteBuffer bytes = ByteBuffer.allocateDirect(ints * 4);
		bytes.order(ByteOrder.nativeOrder());
		return bytes.asIntBuffer();
	}

	/**
	 * Fixed-point factors that addVertex multiplies x, y, z, u and v by.
	 */
	public final void configure(int x, int y, int z, int u, int v) {
		scaleX = x;
		scaleY = y;
		scaleZ = z;
		scaleU = u;
		scaleV = v;
	}

	public final void addVertex(int x, int y, int z, int u, int v) {
		// Putting more vertices than the constructor's count throws a BufferOverflowException,
		// because the buffers have exactly that capacity.
		vertexBuffer.put(x * scaleX);
		vertexBuffer.put(y * scaleY);
		vertexBuffer.put(z * scaleZ);
		texCoords.put(u * scaleU);
		texCoords.put(v * scaleV);
	}

	public final void addTriangle(int a, int b, int c) {
		indexBuffer.put((short) a);
		indexBuffer.put((short) b);
		indexBuffer.put((short) c);
	}

	/**
	 * Rewinds the filled buffers so they are read from the start.
	 */
	public void upload() {
		// put has moved each position to the end, and GL reads from the position onward, so
		// without the rewind nothing would be drawn.
		vertexBuffer.position(0);
		texCoords.position(0);
		normalBuffer.position(0);
		indexBuffer.position(0);
	}

	/**
	 * Makes the buffer objects (with a GL11) and fills them.
	 */
	public final void build() {
		allocateBuffers();
		uploadBuffers();
	}

	public void allocateBuffers() {
		if (gl11 != null) {
			// 5 ints per vertex (x, y, z, u, v), which is the 20-byte stride that draw uses.
			vboData = intBuffer(vertexCount * 5);
			int[] ids = new int[2];
			gl11.glGenBuffers(2, ids, 0);
			vboId = ids[0];
			indexBufferId = ids[1];
		}
	}

	public void uploadBuffers() {
		if (gl11 != null) {
			vboData.position(0);
			for (int i = 0; i < vertexCount; i++) {
				// The absolute get leaves the source buffers' positions where they are.
				vboData.put(vertexBuffer.get(i * 3));
				vboData.put(vertexBuffer.get(i * 3 + 1));
				vboData.put(vertexBuffer.get(i * 3 + 2));
				vboData.put(texCoords.get(i * 2));
				vboData.put(texCoords.get(i * 2 + 1));
			}
			vboData.position(0);
			indexBuffer.position(0);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
			// The sizes are in bytes: vertexCount * 20 for the vertices and triangleCount * 6 for
			// the indices.
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertexCount * 5 * 4, vboData, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, triangleCount * 3 * 2, indexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	public final void setTexture(int textureId) {
		this.textureId = textureId;
	}

	public void setAmbient(float[] values) {
		ambient = values;
	}

	/**
	 * A mesh with an ambient colour is drawn lit (lighting stays on afterwards).
	 */
	public void draw(GL10 gl) {
		if (ambient != null) {
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambient, 0);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		indexBuffer.position(0);
		// vboId is 0 until allocateBuffers has run with a GL11, so a mesh that was not built falls
		// back to the client arrays.
		if (gl instanceof GL11 && vboId != 0) {
			GL11 gl1 = (GL11) gl;
			gl1.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
			// The stride is 20 bytes, and the texture coordinates start at byte 12, after x, y and
			// z.
			gl1.glVertexPointer(3, GL10.GL_FIXED, 20, 0);
			gl1.glTexCoordPointer(2, GL10.GL_FIXED, 20, 12);
			// The pointers keep their buffer after it is unbound, and unbinding means later
			// client-array draws are not read as offsets into it.
			gl1.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			if (indexBufferId != 0) {
				gl1.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
				gl1.glDrawElements(GL10.GL_TRIANGLES, elementCount, GL10.GL_UNSIGNED_SHORT, 0);
				gl1.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			} else {
				gl.glDrawElements(GL10.GL_TRIANGLES, elementCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
		} else {
			// This rewind is needed here because addVertex can run after upload and move the
			// positions again.
			vertexBuffer.position(0);
			texCoords.position(0);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
			gl.glDrawElements(GL10.GL_TRIANGLES, elementCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
	}
}
