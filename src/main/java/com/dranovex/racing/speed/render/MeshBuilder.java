/*
 * Turns a road profile, given as point x and y values plus per-segment join types, into a LitMesh.
 * Each point gives two vertices, one at its height and one at zero. A segment of type 0 joins a
 * point to the next one with two triangles, type 2 joins it to the point two ahead, and types 1
 * and 3 add no triangles. Before the mesh is made, points beside those gaps and points at local x
 * extremes are moved sideways by 128 fixed-point units, which is 1/512 of a unit.
 */
package com.dranovex.racing.speed.render;

import javax.microedition.khronos.opengles.GL10;

public class MeshBuilder {
	
	/**
	 * Passed as the context to every LitMesh that buildMesh creates.
	 */
	public static GL10 gl;
	
	public static LitMesh buildMesh(double[] widths, double[] lengths, int[] xs, float[] ys, int[] types, float[] ambient) {
		int step;
		int pointCount = widths.length;
		int[] states = new int[lengths.length];
		// Types 1 and 3 make no quad, so they are not counted; types {0,1,2} need 2 quads, which
		// is 12 indexes.
		int quadCount = types.length;
		for (int index = 0; index < types.length; index++) {
			if (types[index] == 1 || types[index] == 3) {
				quadCount--;
			}
		}
		// Two vertices per point: (x, y) and (x, 0), in 16.16 fixed point.
		int[] vb = new int[(pointCount * 2) * 2];
		for (int index = 0; index < pointCount; index++) {
			// Shifts into 16.16 fixed point and divides by 16, so x = 32 gives 131072 (2.0);
			// magnitudes of 32768 or more overflow before the division.
			int fixedX = ((xs[index] * 65536) / 16);
			vb[index * 4] = fixedX;
			vb[(index * 4) + 1] = (int) (ys[index] * 65536);
			vb[(index * 4) + 2] = fixedX;
			vb[(index * 4) + 3] = 0;
		}
		short[] cb = new short[(quadCount * 2) * 3];
		int vertex = 0;
		int cursor = 0;
		int point = 0;
		// Types 2 and 3 use two points and types 0 and 1 use one; point is bumped here for the
		// extra one and again at the end of the loop, which keeps it in step with vertex,
		// advancing 2 per point.
		for (int segment = 0; segment < types.length; segment++) {
			if (types[segment] == 2 || types[segment] == 3) {
				point++;
			}
			// Applies to gap segments and to segments that follow a gap, the latter checked only
			// from segment 2 on; direction is -1 where a gap starts and 1 after one.
			if (types[segment] == 3 || types[segment] == 1 || (segment > 1 && (types[segment - 1] == 3 || types[segment - 1] == 1))) {
				if (types[segment] == 2 || types[segment] == 3) {
					step = 2;
				} else {
					step = 1;
				}
				int direction = 1;
				if (segment <= 1 || (types[segment - 1] != 3 && types[segment - 1] != 1)) {
					direction = -1;
				}
				// When the x values differ, the point moves toward the neighbour on the checked
				// side: with direction -1 and x rising from 10 to 12, it moves 128 back toward 10.
				// For step 2, the skipped point gets the same shift.
				if ((direction == -1 && xs[point] > xs[point - step]) || (direction == 1 && xs[point + step] > xs[point])) {
					int[] top = vb;
					int topIndex = (point * 4);
					top[topIndex] = top[topIndex] + (direction * 128);
					int[] bottom = vb;
					int bottomIndex = (point * 4) + 2;
					bottom[bottomIndex] = bottom[bottomIndex] + (direction * 128);
					if (step == 2) {
						int[] prevTop = vb;
						int prevTopIndex = (point * 4) - 4;
						prevTop[prevTopIndex] = prevTop[prevTopIndex] + (direction * 128);
						int[] prevBottom = vb;
						int prevBottomIndex = ((point * 4) + 2) - 4;
						prevBottom[prevBottomIndex] = prevBottom[prevBottomIndex] + (direction * 128);
					}
				} else {
					int[] top = vb;
					int topIndex = (point * 4);
					top[topIndex] = top[topIndex] - (direction * 128);
					int[] bottom = vb;
					int bottomIndex = (point * 4) + 2;
					bottom[bottomIndex] = bottom[bottomIndex] - (direction * 128);
					if (step == 2) {
						int[] prevTop = vb;
						int prevTopIndex = (point * 4) - 4;
						prevTop[prevTopIndex] = prevTop[prevTopIndex] - (direction * 128);
						int[] prevBottom = vb;
						int prevBottomIndex = ((point * 4) + 2) - 4;
						prevBottom[prevBottomIndex] = prevBottom[prevBottomIndex] - (direction * 128);
					}
				}
			}
			// Between two type-0 segments, a point above both neighbours moves down 128 and one
			// below both moves up; xs 4, 6, 5 takes 24576 to 24448.
			if (segment > 1
					&& segment < types.length - 1
					&& (types[segment - 1] == 0 && types[segment] == 0)) {
				if (xs[point] > xs[point - 1]
						&& xs[point + 1] < xs[point]) {
					int[] top = vb;
					int topIndex = point * 4;
					top[topIndex] = top[topIndex] - 128;
					int[] bottom = vb;
					int bottomIndex = (point * 4) + 2;
					bottom[bottomIndex] = bottom[bottomIndex] - 128;
				} else if (xs[point] < xs[point - 1]
						&& xs[point + 1] > xs[point]) {
					int[] top = vb;
					int topIndex = point * 4;
					top[topIndex] = top[topIndex] + 128;
					int[] bottom = vb;
					int bottomIndex = (point * 4) + 2;
					bottom[bottomIndex] = bottom[bottomIndex] + 128;
				}
			}
			point++;
			if (types[segment] == 1) {
				vertex += 2;
			} else if (types[segment] == 3) {
				vertex += 4;
			} else if (types[segment] == 0) {
				// Two triangles over the quad from this point's vertices (vertex, vertex+1) to the
				// next point's (vertex+2, vertex+3); at vertex 0 the indexes are 1,2,0 and 2,1,3.
				cb[cursor] = (short) (vertex + 1);
				int second = cursor + 1;
				cb[second] = (short) (vertex + 2);
				int third = second + 1;
				cb[third] = (short) vertex;
				int fourth = third + 1;
				cb[fourth] = (short) (vertex + 2);
				int fifth = fourth + 1;
				cb[fifth] = (short) (vertex + 1);
				int sixth = fifth + 1;
				cb[sixth] = (short) (vertex + 3);
				cursor = sixth + 1;
				vertex += 2;
			} else if (types[segment] == 2) {
				// Joins this point's two vertices to those of the point two ahead, skipping the point
				// in between. Indexes above 32767 wrap in the short cast.
				cb[cursor] = (short) (vertex + 1);
				int second = cursor + 1;
				cb[second] = (short) (vertex + 4);
				int third = second + 1;
				cb[third] = (short) vertex;
				int fourth = third + 1;
				cb[fourth] = (short) (vertex + 4);
				int fifth = fourth + 1;
				cb[fifth] = (short) (vertex + 1);
				int sixth = fifth + 1;
				cb[sixth] = (short) (vertex + 5);
				cursor = sixth + 1;
				vertex += 4;
			}
		}
		// The LitMesh gets pointCount*2 vertices and copies cb and vb into its buffers; states
		// starts all zero, with one entry per lengths element.
		LitMesh mesh = new LitMesh(gl, pointCount, widths, lengths, cb, vb);
		mesh.setAmbient(ambient);
		mesh.states = states;
		return mesh;
	}
}
