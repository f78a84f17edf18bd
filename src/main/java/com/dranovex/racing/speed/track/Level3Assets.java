/*
 * Builds stage 3's thirteen road cross-sections in one pass through build, which returns them in a
 * fixed index order; load copies that array into the public static fields, which stay null until
 * it runs. Level4Assets calls the same build with its own fog colour, so the index order in build
 * and in both loads must stay in step. Pieces come in pairs or groups that share point arrays and
 * differ only in the third array or in the height of the banks. The two tunnel interiors take
 * tunnelColor in place of the fog colour.
 */
package com.dranovex.racing.speed.track;

import com.dranovex.racing.speed.render.LitMesh;
import com.dranovex.racing.speed.render.MeshBuilder;

/**
 * Road pieces of stage 3, built by load with MeshBuilder (negative y is up): open road meshA
 * with meshB and meshC, tunnels meshL and meshM entered through meshK, a cutting meshE with
 * meshF, raised banks meshG after meshH and a walled road meshI after meshJ.
 */
public final class Level3Assets {

	private static float[] fogColor = {0.1215686f, 0.2078431f, 0.1607843f, 1.0f};

	/**
	 * All four components are 0; given to meshL and meshM in place of the fog colour.
	 */
	private static float[] tunnelColor = {0.0f, 0.0f, 0.0f, 0.0f};

	public static LitMesh meshA = null;
	public static LitMesh meshB = null;
	public static LitMesh meshC = null;
	public static LitMesh meshD = null;
	public static LitMesh meshE = null;
	public static LitMesh meshF = null;
	public static LitMesh meshG = null;
	public static LitMesh meshH = null;
	public static LitMesh meshI = null;
	public static LitMesh meshJ = null;
	public static LitMesh meshK = null;
	public static LitMesh meshL = null;
	public static LitMesh meshM = null;

	public static void load() {
		// build's index order runs from 0 for meshA to 12 for meshM.
		LitMesh[] meshes = build(fogColor);
		meshA = meshes[0];
		meshB = meshes[1];
		meshC = meshes[2];
		meshD = meshes[3];
		meshE = meshes[4];
		meshF = meshes[5];
		meshG = meshes[6];
		meshH = meshes[7];
		meshI = meshes[8];
		meshJ = meshes[9];
		meshK = meshes[10];
		meshL = meshes[11];
		meshM = meshes[12];
	}

	/**
	 * Builds meshA to meshM, in that order, in the given fog colour; stage 4 uses the same shapes.
	 */
	static LitMesh[] build(float[] fogColor) {
		LitMesh[] meshes = new LitMesh[13];
		// Open road out to the banks at x ±8; the bank points 6 and 7 and the last point are not
		// joined on.
		double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 6.0, 8.0, -8.0, -6.0, -3.9, -3.5, -3.0, -2.5, 0.0};
		// The banks top out at -3.5, half a unit lower than stage 2's -4.0.
		double[] yValues = new double[]{0.0, 0.0, 0.0, -0.6, -0.6, -1.0, -3.5, -3.5, -1.0, -0.6, -0.6, 0.0, 0.0, 0.0};
		int[] zFunc = new int[]{0, 1, 2, 3, 4, 5, 6, 6, 5, 4, 3, 2, 1, 0};
		float[] blend = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		int[] mixes = new int[14];
		mixes[6] = 1;
		mixes[13] = 1;
		meshes[0] = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, fogColor);
		meshes[1] = MeshBuilder.buildMesh(xValues, yValues, new int[]{0, 1, 2, 9, 10, 5, 6, 6, 5, 10, 9, 2, 1, 0},
				blend, mixes, fogColor);
		// meshC keeps meshA's x, third and flag arrays and only raises the banks to -5.0.
		meshes[2] = MeshBuilder.buildMesh(xValues, new double[]{0.0, 0.0, 0.0, -0.6, -0.6, -2.0, -5.0, -5.0, -2.0, -0.6, -0.6,
				0.0, 0.0, 0.0}, zFunc, blend, mixes, fogColor);
		// meshD changes only the bank entries, where 5 and 6 become 7 and 8.
		meshes[3] = MeshBuilder.buildMesh(xValues, yValues, new int[]{0, 1, 2, 3, 4, 7, 8, 8, 7, 4, 3, 2, 1, 0}, blend,
				mixes, fogColor);

		// Cutting: the banks rise steeply next to the kerbs.
		double[] cutY = new double[]{0.0, 0.0, 0.0, -0.6, -0.6, -3.0, -4.5, -4.5, -3.0, -0.6, -0.6, 0.0, 0.0, 0.0};
		meshes[4] = MeshBuilder.buildMesh(xValues, cutY, zFunc, blend, mixes, fogColor);
		meshes[5] = MeshBuilder.buildMesh(xValues, cutY, new int[]{0, 1, 2, 9, 10, 5, 6, 6, 5, 10, 9, 2, 1, 0}, blend,
				mixes, fogColor);

		// Raised banks: the road runs on a dyke, the ground falls away at the sides.
		double[] dykeY = new double[]{0.0, 0.0, 0.0, -0.6, -0.6, 1.0, 2.5, 2.5, 1.0, -0.6, -0.6, 0.0, 0.0, 0.0};
		// Positive y here puts the outer points below the road surface, the opposite of the open
		// road's banks.
		meshes[6] = MeshBuilder.buildMesh(xValues, dykeY, zFunc, blend, mixes, fogColor);
		// meshH combines meshB's kerb change (9, 10) with meshD's bank change (7, 8).
		meshes[7] = MeshBuilder.buildMesh(xValues, dykeY, new int[]{0, 1, 2, 9, 10, 7, 8, 8, 7, 10, 9, 2, 1, 0}, blend,
				mixes, fogColor);

		// Walled road: walls rise to y -3.0 at x ±5.
		double[] wallX = new double[]{0.0, 2.5, 3.0, 3.9, 4.5, 5.0, -5.0, -4.5, -3.9, -3.0, -2.5, 0.0};
		double[] wallY = new double[]{0.0, 0.0, 0.0, -0.4, -3.0, -3.0, -3.0, -3.0, -0.4, 0.0, 0.0, 0.0};
		float[] wallV = new float[]{1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1};
		// As on the open road, only the outermost wall point (index 5) and the closing point carry
		// the flag.
		int[] wallMixes = new int[12];
		wallMixes[5] = 1;
		wallMixes[11] = 1;
		meshes[8] = MeshBuilder.buildMesh(wallX, wallY, new int[]{0, 1, 2, 7, 8, 8, 8, 8, 7, 2, 1, 0}, wallV, wallMixes,
				fogColor);
		meshes[9] = MeshBuilder.buildMesh(wallX, wallY, new int[]{0, 1, 2, 11, 12, 12, 12, 12, 11, 2, 1, 0}, wallV,
				wallMixes, fogColor);

		// Tunnel: walls at x ±3.9 and a roof at y -2.8, closed all round.
		double[] tunnelX = new double[]{0.0, 2.5, 3.0, 3.9, 3.9, 3.3, 2.5, 0.0, -2.5, -3.3, -3.9, -3.9, -3.0, -2.5, 0.0};
		double[] tunnelY = new double[]{0.0, 0.0, 0.0, -0.6, -1.9, -2.5, -2.8, -2.8, -2.8, -2.5, -1.9, -0.6, 0.0, 0.0, 0.0};
		float[] tunnelV = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		int[] tunnelMixes = new int[15];
		// No point between the two sides is flagged, so the roof is not left open; only the
		// closing point 14 is.
		tunnelMixes[14] = 1;
		// The entry piece keeps the fog colour; values 13 to 16 mark its walls and roof.
		meshes[10] = MeshBuilder.buildMesh(tunnelX, tunnelY, new int[]{0, 1, 2, 13, 14, 15, 16, 16, 16, 15, 14, 13, 2, 1, 0},
				tunnelV, tunnelMixes, fogColor);
		// meshL and meshM share every point and differ only in the roof values, which alternate 6
		// and 7 in one and 7 and 8 in the other.
		meshes[11] = MeshBuilder.buildMesh(tunnelX, tunnelY, new int[]{0, 1, 2, 3, 6, 7, 6, 7, 6, 7, 6, 3, 2, 1, 0}, tunnelV,
				tunnelMixes, tunnelColor);
		meshes[12] = MeshBuilder.buildMesh(tunnelX, tunnelY, new int[]{0, 1, 2, 3, 7, 8, 7, 8, 7, 8, 7, 3, 2, 1, 0}, tunnelV,
				tunnelMixes, tunnelColor);
		return meshes;
	}
}
