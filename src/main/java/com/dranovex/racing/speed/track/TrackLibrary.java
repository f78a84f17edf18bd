/*
 * Builds eight static track meshes in one pass. For each track, buildTracks fills parallel
 * per-point arrays (x, y, zFunc, blend weight and mix code) and passes them with a color to
 * MeshBuilder.buildMesh, storing the result in one of the static LitMesh fields. Those fields stay
 * null until buildTracks has run, so code reading them must call it first; calling it again
 * replaces every field with a new mesh. Each track sits in its own brace block, so the same local
 * names are reused without clashing.
 */
package com.dranovex.racing.speed.track;

import com.dranovex.racing.speed.render.LitMesh;
import com.dranovex.racing.speed.render.MeshBuilder;

public final class TrackLibrary extends MeshBuilder {
	/**
	 * Four-component colors with a last component of 1.0; slateColor is the color argument for the
	 * first five tracks built. These are public, non-final arrays, so changing an element before
	 * buildTracks runs changes what buildMesh receives.
	 */
	public static float[] slateColor =	{0.4235294f, 0.4784314f, 0.6078432f, 1.0f};
	public static float[] greyColor = 	{0.5f, 0.5f, 0.5f, 1.0f};
	public static float[] iceColor = 		{0.6392157f, 0.7411765f, 0.9098039f, 1.0f};
	
	/**
	 * Each field holds null until buildTracks assigns it.
	 */
	public static LitMesh trackOne = null;
	public static LitMesh trackTwo = null;
	public static LitMesh trackThree = null;
	public static LitMesh trackFour = null;
	public static LitMesh trackFive = null;
	public static LitMesh trackSix = null;
	public static LitMesh trackSeven = null;
	public static LitMesh trackEight = null;
	
	/**
	 * Runs the blocks in a fixed order: tracks one to six, then eight, then seven. No block reads
	 * another block's result.
	 */
	public static void buildTracks() {
		{
			// x and y give one point per index, and the sixteen points mirror around the centre:
			// index 1 at (2.5, 0.0) pairs with index 14 at (-2.5, 0.0). Indices 0 and 15 both sit
			// at (0.0, 0.0), so the list starts and ends at the same point.
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 3.9, 5.0, 8.0, -8.0, -5.0, -3.9, -3.9, -3.5, -3.0, -2.5, 0.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, -0.9, -0.9, -0.5, 0.0, -4.5, -4.5, 0.0, -0.5, -0.9, -0.9, 0.0, 0.0, 0.0};
			
			// Unset entries keep Java's default of 0, so indices 0 and 15 get zFunc 0. Index k and
			// index 15 - k share a value, e.g. 1 at indices 1 and 14 and 5 at indices 7 and 8.
			int[] zFunc = new int[16];
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 3;
			zFunc[4] = 4;
			zFunc[5] = 5;
			zFunc[6] = 6;
			zFunc[7] = 5;
			zFunc[8] = 5;
			zFunc[9] = 6;
			zFunc[10] = 5;
			zFunc[11] = 4;
			zFunc[12] = 3;
			zFunc[13] = 2;
			zFunc[14] = 1;
			
			// The chained assignment gives all sixteen points a blend weight of 1.0.
			float[] blend = new float[16];
			blend[0] = blend[1] = blend[2] = blend[3] = blend[4] = blend[5] = blend[6] = blend[7] = blend[8] = blend[9] = blend[10] = blend[11] = blend[12] = blend[13] = blend[14] = blend[15] = 1.0f;
			
			// Only indices 7 and 15 get mix code 1; every other point defaults to 0.
			int[] mixes = new int[16];
			mixes[7] = 1;
			mixes[15] =  1;
			
			trackOne = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, slateColor);
		}
		{
			// Same sixteen-point profile as track one, plus eight extra points at indices 16 to 23
			// in pairs sharing an x value, e.g. index 16 at (4.0, -0.5) and index 17 at (4.0,
			// -4.0).
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 3.9, 5.0, 8.0, -8.0, -5.0, -3.9, -3.9, -3.5, -3.0, -2.5, 0.0,
					4.0, 4.0, 6.0, 6.0, -6.0, -6.0, -4.0, -4.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, -0.9, -0.9, -0.5, 0.0, -4.5, -4.5, 0.0, -0.5, -0.9, -0.9, 0.0, 0.0, 0.0,
					-0.5, -4.0, -0.5, -4.0, -0.5, -4.0, -0.5, -4.0};
			
			int[] zFunc = new int[24];
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 3;
			zFunc[4] = 4;
			zFunc[5] = 5;
			zFunc[6] = 6;
			zFunc[7] = 5;
			zFunc[8] = 5;
			zFunc[9] = 6;
			zFunc[10] = 5;
			zFunc[11] = 4;
			zFunc[12] = 3;
			zFunc[13] = 2;
			zFunc[14] = 1;
			// The extra points use zFunc values 8 to 10, outside the 1 to 6 range of the shared
			// profile.
			zFunc[16] = 9;
			zFunc[17] = 9;
			zFunc[18] = 10;
			zFunc[19] = 10;
			zFunc[20] = 8;
			zFunc[21] = 8;
			zFunc[22] = 9;
			zFunc[23] = 9;
			
			float[] blend = new float[24];
			blend[0] = blend[1] = blend[2] = blend[3] = blend[4] = blend[5] = blend[6] = blend[7] = blend[8] = blend[9] = blend[10] = blend[11] = blend[12] = blend[13] = blend[14] = blend[15] = 1.0f;
			// Within each extra pair, the upper point (y = -0.5) gets blend 1.0 and the lower
			// point (y = -4.0) gets 0.0.
			blend[16] = 1.0f;
			blend[17] = 0.0f;
			blend[18] = 1.0f;
			blend[19] = 0.0f;
			blend[20] = 1.0f;
			blend[21] = 0.0f;
			blend[22] = 1.0f;
			blend[23] = 0.0f;
			
			
			// Mix codes 2 and 3 alternate on indices 16 to 19, alongside the 1s at indices 7 and
			// 15 kept from track one.
			int[] mixes = new int[20];
			mixes[7] = 1;
			mixes[15] =  1;
			mixes[16] = 2;
			mixes[17] =  3;
			mixes[18] = 2;
			mixes[19] = 3;
			
			trackTwo = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, slateColor);
		}
		{
			// Same layout as track two, with the extra pairs moved out to x = ±5.0 and ±7.0 and
			// down to y = -1.5 and -5.0; the blend and mix arrays match track two.
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 3.9, 5.0, 8.0, -8.0, -5.0, -3.9, -3.9, -3.5, -3.0, -2.5, 0.0,
					5.0, 5.0, 7.0, 7.0, -7.0, -7.0, -5.0, -5.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, -0.9, -0.9, -0.5, 0.0, -4.5, -4.5, 0.0, -0.5, -0.9, -0.9, 0.0, 0.0, 0.0,
					-1.5, -5.0, -1.5, -5.0, -1.5, -5.0, -1.5, -5.0};
			
			int[] zFunc = new int[24];
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 3;
			zFunc[4] = 4;
			zFunc[5] = 5;
			zFunc[6] = 6;
			zFunc[7] = 5;
			zFunc[8] = 5;
			zFunc[9] = 6;
			zFunc[10] = 5;
			zFunc[11] = 4;
			zFunc[12] = 3;
			zFunc[13] = 2;
			zFunc[14] = 1;
			// Pair by pair, the extra points take zFunc 8, 9, 9 and 10 here, where track two uses
			// 9, 10, 8 and 9.
			zFunc[16] = 8;
			zFunc[17] = 8;
			zFunc[18] = 9;
			zFunc[19] = 9;
			zFunc[20] = 9;
			zFunc[21] = 9;
			zFunc[22] = 10;
			zFunc[23] = 10;
			
			float[] blend = new float[24];
			blend[0] = blend[1] = blend[2] = blend[3] = blend[4] = blend[5] = blend[6] = blend[7] = blend[8] = blend[9] = blend[10] = blend[11] = blend[12] = blend[13] = blend[14] = blend[15] = 1.0f;
			blend[16] = 1.0f;
			blend[17] = 0.0f;
			blend[18] = 1.0f;
			blend[19] = 0.0f;
			blend[20] = 1.0f;
			blend[21] = 0.0f;
			blend[22] = 1.0f;
			blend[23] = 0.0f;
			
			int[] mixes = new int[20];
			mixes[7] = 1;
			mixes[15] =  1;
			mixes[16] = 2;
			mixes[17] =  3;
			mixes[18] = 2;
			mixes[19] = 3;
			trackThree = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, slateColor);
		}
		{
			// Track one's profile with points 5 to 7 reshaped. Instead of sloping out to (8.0,
			// -4.5), the right side drops from (3.9, -0.9) to (3.9, -3.0) and then (4.4, -4.0),
			// while the left side still reaches (-8.0, -4.5).
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 3.9, 3.9, 4.4, -8.0, -5.0, -3.9, -3.9, -3.5, -3.0, -2.5, 0.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, -0.9, -0.9, -0.9, -3.0, -4.0, -4.5, 0.0, -0.5, -0.9, -0.9, 0.0, 0.0, 0.0};
			
			int[] zFunc = new int[16];
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 3;
			zFunc[4] = 4;
			// The reshaped points take zFunc 12, 13, 12, where track one has 5, 6, 5.
			zFunc[5] = 12;
			zFunc[6] = 13;
			zFunc[7] = 12;
			zFunc[8] = 5;
			zFunc[9] = 6;
			zFunc[10] = 5;
			zFunc[11] = 4;
			zFunc[12] = 3;
			zFunc[13] = 2;
			zFunc[14] = 1;
			
			float[] blend = new float[17];
			blend[0] = blend[1] = blend[2] = blend[3] = blend[4] = blend[5] = blend[6] = blend[7] = blend[8] = blend[9] = blend[10] = blend[11] = blend[12] = blend[13] = blend[14] = blend[15] = blend[16] = 1.0f;
			
			int[] mixes = new int[16];
			// Index 4 also gets mix code 1, in addition to indices 7 and 15.
			mixes[4] = 1;
			mixes[7] = 1;
			mixes[15] =  1;
			
			trackFour = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, slateColor);
		}
		{
			// Points 0 to 19 run from (0.0, 0.0) back to (0.0, 0.0), and some positions repeat:
			// indices 2 and 3 are both at (3.0, 0.0), 5 and 6 at (3.9, -0.9), and 16 and 17 at
			// (-3.0, 0.0). In each such pair the first index gets mix code 1 below. Points 20 to
			// 27 are extras.
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.0, 3.5, 3.9, 3.9, 3.9, 0.0, -2.9, -3.9, -8.0, -5.0, -3.9, -3.9, -3.5, -3.0,
					-3.0, -2.5, 0.0, -3.9, -3.4, 4.4, 4.4, -4.9, -3.9, -3.9, -2.9};
			double[] yValues = new double[]{0.0, 0.0, 0.0, 0.0, -0.9, -0.9, -0.9, -3.0, -3.0, -3.0, 0.0, -4.5, 0.0, -0.5, -0.9, -0.9, 0.0,
					0.0, 0.0, 0.0, -2.99, -4.0, -2.99, -4.0, 0.0, -2.99, 0.0, -2.99};
			
			int[] zFunc = new int[28];
			// Index 0 gets a nonzero zFunc of 16 here, and the ends count 16, 15, 14 at indices 0
			// to 2 and 14, 15, 16 at indices 17 to 19.
			zFunc[0] = 16;
			zFunc[1] = 15;
			zFunc[2] = 14;
			zFunc[3] = 2;
			zFunc[4] = 3;
			zFunc[5] = 4;
			zFunc[6] = 12;
			zFunc[7] = 13;
			zFunc[8] = 14;
			zFunc[9] = 13;
			zFunc[10] = 14;
			zFunc[11] = 5;
			zFunc[12] = 6;
			zFunc[13] = 5;
			zFunc[14] = 4;
			zFunc[15] = 3;
			zFunc[16] = 2;
			zFunc[17] = 14;
			zFunc[18] = 15;
			zFunc[19] = 16;
			zFunc[20] = 13;
			zFunc[21] = 13;
			zFunc[22] = 14;
			zFunc[23] = 14;
			zFunc[24] = 13;
			zFunc[25] = 13;
			zFunc[26] = 14;
			zFunc[27] = 14;
			
			float[] blend = new float[28];
			// Points 0 to 19 all get 1.0. Among extra points 20 to 27, those at y = -2.99 get 1.0
			// and those at y = -4.0 or 0.0 get 0.0.
			blend[0] = 1.0f;
			blend[1] = 1.0f;
			blend[2] = 1.0f;
			blend[3] = 1.0f;
			blend[4] = 1.0f;
			blend[5] = 1.0f;
			blend[6] = 1.0f;
			blend[7] = 1.0f;
			blend[8] = 1.0f;
			blend[9] = 1.0f;
			blend[10] = 1.0f;
			blend[11] = 1.0f;
			blend[12] = 1.0f;
			blend[13] = 1.0f;
			blend[14] = 1.0f;
			blend[15] = 1.0f;
			blend[16] = 1.0f;
			blend[17] = 1.0f;
			blend[18] = 1.0f;
			blend[19] = 1.0f;
			blend[20] = 1.0f;
			blend[21] = 0.0f;
			blend[22] = 1.0f;
			blend[23] = 0.0f;
			blend[24] = 0.0f;
			blend[25] = 1.0f;
			blend[26] = 0.0f;
			blend[27] = 1.0f;
			
			// Mix code 1 marks indices 2, 5, 10, 16 and 19; codes 2 and 3 alternate on indices 20
			// to 23.
			int[] mixes = new int[24];
			mixes[2] = 1;
			mixes[5] = 1;
			mixes[10] = 1;
			mixes[16] = 1;
			mixes[19] =  1;
			mixes[20] = 2;
			mixes[21] = 3;
			mixes[22] = 2;
			mixes[23] = 3;
			
			// diffuse and specular are assigned after buildMesh returns, so these values replace
			// whatever it set. trackFive receives the mesh only after both assignments.
			LitMesh track = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, slateColor);
			track.diffuse = LitMesh.grey;
			track.specular = LitMesh.black;
			trackFive = track;
		}
		{
			// A twenty-three-point profile from (0.0, 0.0) back to (0.0, 0.0) that dips to y =
			// -2.8, mirrored about index 11: index 7 at (3.3, -1.9) pairs with index 15 at (-3.3,
			// -1.9).
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.0, 3.5, 3.9, 3.9, 3.3, 2.5, 2.5, 1.5, 0.0, -1.5, -2.5, -2.5, -3.3, -3.9,
					-3.9, -3.5, -3.0, -3.0, -2.5, 0.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, 0.0, -0.9, -0.9, -0.9, -1.9, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -1.9, -0.9,
					-0.9, -0.9, 0.0, 0.0, 0.0, 0.0};
			
			int[] zFunc = new int[23];
			// zFunc mirrors too, running 16, 15, 14 at both ends, while points 6 to 16 alternate 6
			// and 7 across the dip.
			zFunc[0] = 16;
			zFunc[1] = 15;
			zFunc[2] = 14;
			zFunc[3] = 2;
			zFunc[4] = 3;
			zFunc[5] = 4;
			zFunc[6] = 6;
			zFunc[7] = 7;
			zFunc[8] = 6;
			zFunc[9] = 7;
			zFunc[10] = 6;
			zFunc[11] = 7;
			zFunc[12] = 6;
			zFunc[13] = 7;
			zFunc[14] = 6;
			zFunc[15] = 7;
			zFunc[16] = 6;
			zFunc[17] = 4;
			zFunc[18] = 3;
			zFunc[19] = 2;
			zFunc[20] = 14;
			zFunc[21] = 15;
			zFunc[22] = 16;
			
			int[] mixes = new int[23];
			mixes[2] = 1;
			mixes[5] = 1;
			mixes[8] = 1;
			mixes[13] = 1;
			mixes[16] = 1;
			mixes[19] =  1;
			mixes[22] = 1;
			
			// Sizing blend from zFunc.length gives one weight per point (23 here), all set to 1.0.
			float[] blend = new float[zFunc.length];
			for (int i = 0; i < blend.length; i++) {
				blend[i] = 1.0f;
			}
			
			// The color passed here has four zero components. Afterwards, diffuse and specular are
			// replaced with LitMesh.black.
			LitMesh track = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, new float[]{0.0f, 0.0f, 0.0f, 0.0f});
			track.diffuse = LitMesh.black;
			track.specular = LitMesh.black;
			trackSix = track;
		}
		{
			// Same points and mix codes as trackSix; only zFunc differs, and the finished mesh
			// also gets an emission value.
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.0, 3.5, 3.9, 3.9, 3.3, 2.5, 2.5, 1.5, 0.0, -1.5, -2.5, -2.5, -3.3, -3.9,
					-3.9, -3.5, -3.0, -3.0, -2.5, 0.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, 0.0, -0.9, -0.9, -0.9, -1.9, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -1.9, -0.9,
					-0.9, -0.9, 0.0, 0.0, 0.0, 0.0};
			
			int[] zFunc = new int[23];
			// Index 0 keeps the default 0 and the values climb 1, 2, 2, 3, 4, where trackSix
			// starts 16, 15, 14. Across the dip they alternate 7 and 8, and index 22 also stays 0.
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 2;
			zFunc[4] = 3;
			zFunc[5] = 4;
			zFunc[6] = 7;
			zFunc[7] = 8;
			zFunc[8] = 7;
			zFunc[9] = 8;
			zFunc[10] = 7;
			zFunc[11] = 8;
			zFunc[12] = 7;
			zFunc[13] = 8;
			zFunc[14] = 7;
			zFunc[15] = 8;
			zFunc[16] = 7;
			zFunc[17] = 4;
			zFunc[18] = 3;
			zFunc[19] = 2;
			zFunc[20] = 2;
			zFunc[21] = 1;
			
			int[] mixes = new int[23];
			mixes[2] = 1;
			mixes[5] = 1;
			mixes[8] = 1;
			mixes[13] = 1;
			mixes[16] = 1;
			mixes[19] =  1;
			mixes[22] = 1;
			
			float[] blend = new float[zFunc.length];
			for (int i = 0; i < blend.length; i++) {
				blend[i] = 1.0f;
			}
			
			LitMesh track = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, new float[]{0.0f, 0.0f, 0.0f, 0.0f});
			track.diffuse = LitMesh.black;
			track.specular = LitMesh.black;
			// Only this track sets emission, here to LitMesh.bright, on top of the black diffuse
			// and specular.
			track.emission = LitMesh.bright;
			trackEight = track;
		}
		
		{
			// Thirty-seven points. Indices 0 to 20 trace a dip profile like trackSix's, but
			// without the repeated positions at x = ±3.0. Indices 21 to 36 add extra points in
			// pairs, e.g. index 21 at (-7.0, -2.8) with index 22 at (-8.0, -4.5).
			double[] xValues = new double[]{0.0, 2.5, 3.0, 3.5, 3.9, 3.9, 3.3, 2.5, 2.5, 1.5, 0.0, -1.5, -2.5, -2.5, -3.3, -3.9,
					-3.9, -3.5, -3.0, -2.5, 0.0, -7.0, -8.0, 7.0, 8.0, -5.0, -7.0, -4.56, -2.5, 4.56, 2.5, 5.0, 7.0, -8.0, -8.0, 8.0, 8.0};
			double[] yValues = new double[]{0.0, 0.0, 0.0, -0.9, -0.9, -0.9, -1.9, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -1.9, -0.9,
					-0.9, -0.9, 0.0, 0.0, 0.0, -2.8, -4.5, -2.8, -4.5, 0.0, -2.8, 0.0, -2.8, 0.0, -2.8, 0.0, -2.8, -4.5, -6.0, -4.5, -6.0};
			
			int[] zFunc = new int[37];
			zFunc[1] = 1;
			zFunc[2] = 2;
			zFunc[3] = 3;
			zFunc[4] = 4;
			zFunc[5] = 6;
			zFunc[6] = 7;
			zFunc[7] = 8;
			zFunc[8] = 6;
			zFunc[9] = 7;
			zFunc[10] = 6;
			zFunc[11] = 7;
			zFunc[12] = 6;
			zFunc[13] = 8;
			zFunc[14] = 7;
			zFunc[15] = 6;
			zFunc[16] = 4;
			zFunc[17] = 3;
			zFunc[18] = 2;
			zFunc[19] = 1;
			// Index 20 keeps zFunc 0, like index 0. The extra points use 4 and 5 pair by pair,
			// then 10 and 12 for the last four.
			zFunc[21] = 4;
			zFunc[22] = 4;
			zFunc[23] = 5;
			zFunc[24] = 5;
			zFunc[25] = 4;
			zFunc[26] = 4;
			zFunc[27] = 5;
			zFunc[28] = 5;
			zFunc[29] = 4;
			zFunc[30] = 4;
			zFunc[31] = 5;
			zFunc[32] = 5;
			zFunc[33] = 10;
			zFunc[34] = 10;
			zFunc[35] = 12;
			zFunc[36] = 12;
			
			float[] blend = new float[37];
			// Points 0 to 20 all get 1.0. From index 21 on, odd indices get 1.0 and even indices
			// 0.0.
			blend[0] = 1.0f;
			blend[1] = 1.0f;
			blend[2] = 1.0f;
			blend[3] = 1.0f;
			blend[4] = 1.0f;
			blend[5] = 1.0f;
			blend[6] = 1.0f;
			blend[7] = 1.0f;
			blend[8] = 1.0f;
			blend[9] = 1.0f;
			blend[10] = 1.0f;
			blend[11] = 1.0f;
			blend[12] = 1.0f;
			blend[13] = 1.0f;
			blend[14] = 1.0f;
			blend[15] = 1.0f;
			blend[16] = 1.0f;
			blend[17] = 1.0f;
			blend[18] = 1.0f;
			blend[19] = 1.0f;
			blend[20] = 1.0f;
			blend[21] = 1.0f;
			blend[22] = 0.0f;
			blend[23] = 1.0f;
			blend[24] = 0.0f;
			blend[25] = 1.0f;
			blend[26] = 0.0f;
			blend[27] = 1.0f;
			blend[28] = 0.0f;
			blend[29] = 1.0f;
			blend[30] = 0.0f;
			blend[31] = 1.0f;
			blend[32] = 0.0f;
			blend[33] = 1.0f;
			blend[34] = 0.0f;
			blend[35] = 1.0f;
			blend[36] = 0.0f;
			
			// Mix code 1 falls on profile indices 4, 7, 12, 15 and 20; codes 2 and 3 then
			// alternate across indices 21 to 28.
			int[] mixes = new int[29];
			mixes[4] = 1;
			mixes[7] = 1;
			mixes[12] = 1;
			mixes[15] = 1;
			mixes[20] = 1;
			
			mixes[21] = 2;
			mixes[22] = 3;
			mixes[23] = 2;
			mixes[24] = 3;
			
			mixes[25] = 2;
			mixes[26] = 3;
			mixes[27] = 2;
			mixes[28] = 3;
			
			// Built with a zero color and given black diffuse and specular like trackSix, but with
			// no emission.
			LitMesh track = MeshBuilder.buildMesh(xValues, yValues, zFunc, blend, mixes, new float[]{0.0f, 0.0f, 0.0f, 0.0f});
			track.diffuse = LitMesh.black;
			track.specular = LitMesh.black;
			trackSeven = track;
		}
	}
}
