/*
 * Loads stage 4's thirteen road pieces by calling Level3Assets.build with an opaque black fog
 * colour and copying the result into its own static fields, which stay null until load runs.
 */
package com.dranovex.racing.speed.track;

import com.dranovex.racing.speed.render.LitMesh;

/**
 * Road pieces of stage 4: the shapes of stage 3 (Level3Assets.build), meshA to meshM, in stage 4's
 * fog colour.
 */
public final class Level4Assets {

	private static float[] fogColor = {0.0f, 0.0f, 0.0f, 1.0f};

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
		// Index i goes to the field of the same letter, from 0 for meshA to 12 for meshM, as in
		// Level3Assets.load.
		LitMesh[] meshes = Level3Assets.build(fogColor);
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
}
