/*
 * Builds stage 2's four road cross-sections with MeshBuilder, once, when load runs; until then the
 * public static fields are null. Each pair shares its point arrays and differs only in the third
 * array, so the start piece keeps the outline of the road it leads into.
 */
package com.dranovex.racing.speed.track;

import com.dranovex.racing.speed.render.LitMesh;
import com.dranovex.racing.speed.render.MeshBuilder;

/**
 * Road pieces of stage 2, built by load with MeshBuilder: an open road (meshA, meshB at its
 * start) and a road between two walls (meshC, meshD at its start).
 */
public final class Level2Assets {

	/**
	 * Passed as the last argument of every buildMesh call here.
	 */
	private static float[] fogColor = {0.5843138f, 0.5843138f, 0.6980392f, 1.0f};

	public static LitMesh meshA = null;
	public static LitMesh meshB = null;
	public static LitMesh meshC = null;
	public static LitMesh meshD = null;

	public static void load() {
		// Open road: centre 0 out to the banks at x ±8 (negative y is up); the bank points 6 and 7
		// are not joined to each other, nor is the last point.
		double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 6.0, 8.0, -8.0, -6.0, -3.9, -3.5, -3.0, -2.5, 0.0};
		double[] yValues = new double[]{0.0, 0.0, 0.0, -0.6, -0.6, -1.5, -4.0, -4.0, -1.5, -0.6, -0.6, 0.0, 0.0, 0.0};
		// meshB below differs from this only at indices 3, 4, 9 and 10, which become 9, 10, 10 and
		// 9.
		int[] zFunc = new int[]{0, 1, 2, 3, 4, 5, 6, 6, 5, 4, 3, 2, 1, 0};
		float[] blend = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		// New int arrays start at 0, so only index 6 (x 8.0) and index 13 (the closing centre
		// point) carry the flag.
		int[] mixes = new int[14];
		mixes[6] = 1;
		mixes[13] = 1;
		meshA = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, fogColor);
		// The start piece has striped kerbs.
		meshB = MeshBuilder.buildMesh(xValues, yValues, new int[]{0, 1, 2, 9, 10, 5, 6, 6, 5, 10, 9, 2, 1, 0},
				blend, mixes, fogColor);

		// Walled road: kerbs, then walls rising to y -3.0 at x ±5.
		double[] wallX = new double[]{0.0, 2.5, 3.0, 3.9, 4.5, 5.0, -5.0, -4.5, -3.9, -3.0, -2.5, 0.0};
		double[] wallY = new double[]{0.0, 0.0, 0.0, -0.4, -3.0, -3.0, -3.0, -3.0, -0.4, 0.0, 0.0, 0.0};
		int[] wallU = new int[]{0, 1, 2, 7, 8, 8, 8, 8, 7, 2, 1, 0};
		// 0 only at the four wall points 4..7 (y -3.0), and 1 on the road and kerbs.
		float[] wallV = new float[]{1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1};
		int[] wallMixes = new int[12];
		wallMixes[5] = 1;
		wallMixes[11] = 1;
		meshC = MeshBuilder.buildMesh(wallX, wallY, wallU, wallV, wallMixes, fogColor);
		// Same as meshC except that the kerb and wall values 7 and 8 become 11 and 12.
		meshD = MeshBuilder.buildMesh(wallX, wallY, new int[]{0, 1, 2, 11, 12, 12, 12, 12, 11, 2, 1, 0}, wallV,
				wallMixes, fogColor);
	}
}
