/*
 * Holds the fixed career and layout tables and the current choice of mode, level, layout and race
 * type, all as public statics that the menus write and the race reads. A career level indexes the
 * per-level arrays, and its layout indexes tracks, trackThumbnails and the trackN road tables. For
 * level 4, trackImages[4] is 4 and tracks[4] is stage 4. trackModes[4] is type 1, catch-up, with
 * levelScores[4] of 30 as its target. trackCars[4] is car row 1 and levelSpeeds[4] is 1.0.
 */
package com.dranovex.racing.speed.track;

import com.altarel.sp.ca.R;

/**
 * Level tables and the race choice in force. Career levels 0..21 each name a layout 0..7
 * (trackImages); a layout names its stage 0..4 (tracks, as Stage.load takes it).
 */
public final class LevelData {

	/** 0 career, 1 free mode. */
	public static int mode = 0;

	/** Career level 0..21. */
	public static int currentLevel = 0;

	/** Layout 0..7: the free track, and the layout the race builds. */
	public static int currentTrack = 0;

	/** Race type: 0 standard, 1 catch-up, 2 survival. */
	public static int modeType = 0;

	public static double speedFactor = 1.05D;

	public static int carType = 0;

	/**
	 * Equals the length of every per-level array below; each holds 22 entries.
	 */
	public static int trackCount = 22;

	/**
	 * Equals the length of tracks and trackThumbnails.
	 */
	public static int soloTrackCount = 8;

	/** Player cars that can be chosen. */
	public static int unlockedCars = 7;

	/** Tracks open without the unlock purchase; read back from "unlockedtracks"/"unlockedsolotracks". */
	public static int unlockedTracks = 2;

	/**
	 * Free-mode counterpart of unlockedTracks; at 2, choosing layout 2 asks for the purchase.
	 */
	public static int unlockedSoloTracks = 2;

	/** Layout of each career level; the first eight are the free tracks in order. */
	public static int[] trackImages = {0, 1, 2, 3, 4, 5, 6, 7, 3, 6, 2, 1, 5, 7, 0, 4, 3, 6, 2, 5, 7, 0};

	/** Race type of each career level. */
	public static int[] trackModes = {0, 0, 2, 0, 1, 0, 2, 0, 0, 0, 2, 1, 0, 0, 0, 2, 0, 0, 1, 0, 0, 0};

	/** Target of each career level: type 0 the place to reach, 1 the lead in tens of metres, 2 the distance. */
	public static int[] levelScores = {3, 3, 1000, 3, 30, 2, 1500, 2, 2, 2, 2000, 30, 2, 1, 1, 2500, 1, 1, 30, 1, 1, 1};

	/** Opponent car of each career level (a CarConfig.carStats row). */
	public static int[] trackCars = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4};

	/** Opponent speed factor of each career level. */
	public static double[] levelSpeeds = {0.95D, 0.97D, 0.97D, 0.97D, 1.0D, 0.98D, 0.98D, 0.98D, 1.0D, 1.0D, 1.0D,
			1.0D, 1.0D, 1.01D, 1.01D, 1.02D, 1.02D, 1.02D, 1.03D, 1.03D, 1.04D, 1.05D};

	/** Stage of each layout. */
	public static int[] tracks = {4, 3, 2, 0, 4, 3, 1, 3};

	/** Thumbnail drawable of each layout, as the menu's sd0_a..sd7_a sprites. */
	public static int[] trackThumbnails = {R.drawable.sd_l41_a, R.drawable.sd_l31_a, R.drawable.sd_l21_a,
			R.drawable.sd_l01_a, R.drawable.sd_l42_a, R.drawable.sd_l32_a, R.drawable.sd_l11_a, R.drawable.sd_l32_a};

	/*
	 * Road of each layout (RoadScene.startTrack; layout 5 reuses track3). A row: segment count,
	 * height step, stage entry, heading x (turn) and y (climb), lowest and highest y. Counts cover
	 * segments -1..550; the closing count -1 row is never consumed.
	 */
	public static double[][] track0 = {
			{40, 0, 0, 0, 0, -1, 1},
			{60, 0, 2, 0.012, 0, -1, 1},
			{50, 0, 3, 0, 0, -1, 1},
			{70, 0, 1, -0.012, 0, -1, 1},
			{60, 0, 4, 0, 0, -1, 1},
			{80, 0, 5, 0.009, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{70, 0, 3, -0.009, 0, -1, 1},
			{70, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * Like every table here, its counts add up to 560, more than the 552 segments from -1 to 550,
	 * so the run ends before the closing row.
	 */
	public static double[][] track1 = {
			{50, 0, 0, 0, 0, -1, 1},
			{60, 0, 2, -0.015, 0, -1, 1},
			{40, 0, 1, 0, 0, -1, 1},
			{60, 0, 3, 0.015, 0, -1, 1},
			{60, 0, 4, 0, 0, -1, 1},
			{80, 0, 5, -0.009, 0, -1, 1},
			{50, 0, 2, 0.009, 0, -1, 1},
			{60, 0, 3, 0, 0, -1, 1},
			{100, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * Only entries 0 and 1 appear, and the turns are ±0.012 or ±0.006.
	 */
	public static double[][] track2 = {
			{60, 0, 0, 0, 0, -1, 1},
			{70, 0, 1, 0.012, 0, -1, 1},
			{60, 0, 0, 0, 0, -1, 1},
			{70, 0, 1, -0.012, 0, -1, 1},
			{80, 0, 0, 0.006, 0, -1, 1},
			{70, 0, 1, 0, 0, -1, 1},
			{70, 0, 0, -0.006, 0, -1, 1},
			{80, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * Also the road of layout 5; as in every table, height step and climb are 0 and y stays within
	 * -1..1.
	 */
	public static double[][] track3 = {
			{50, 0, 0, 0, 0, -1, 1},
			{60, 0, 1, 0.009, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{60, 0, 0, -0.015, 0, -1, 1},
			{80, 0, 1, 0, 0, -1, 1},
			{60, 0, 2, 0.012, 0, -1, 1},
			{60, 0, 0, -0.006, 0, -1, 1},
			{60, 0, 1, 0, 0, -1, 1},
			{70, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	public static double[][] track4 = {
			{60, 0, 0, 0, 0, -1, 1},
			{50, 0, 4, -0.012, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{60, 0, 5, 0.012, 0, -1, 1},
			{70, 0, 1, 0, 0, -1, 1},
			{60, 0, 3, -0.009, 0, -1, 1},
			{70, 0, 4, 0.006, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{70, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * Left and right turns alternate at 0.015, -0.012, 0.009 and -0.009, with straight rows
	 * between.
	 */
	public static double[][] track6 = {
			{40, 0, 0, 0, 0, -1, 1},
			{60, 0, 2, 0.015, 0, -1, 1},
			{60, 0, 1, 0, 0, -1, 1},
			{70, 0, 0, -0.012, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{80, 0, 1, 0.009, 0, -1, 1},
			{60, 0, 0, -0.009, 0, -1, 1},
			{60, 0, 2, 0, 0, -1, 1},
			{70, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * The second and third rows turn opposite ways back to back, 0.009 then -0.012.
	 */
	public static double[][] track7 = {
			{50, 0, 0, 0, 0, -1, 1},
			{70, 0, 1, 0.009, 0, -1, 1},
			{60, 0, 2, -0.012, 0, -1, 1},
			{60, 0, 3, 0, 0, -1, 1},
			{70, 0, 4, 0.015, 0, -1, 1},
			{60, 0, 5, 0, 0, -1, 1},
			{60, 0, 2, -0.009, 0, -1, 1},
			{60, 0, 0, 0, 0, -1, 1},
			{70, 0, 1, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};

	/**
	 * Five long rows alternate entries 0 and 1 with turns of ±0.009; 4 × 100 + 160 again gives
	 * 560.
	 */
	public static double[][] track8 = {
			{100, 0, 0, 0, 0, -1, 1},
			{100, 0, 1, 0.009, 0, -1, 1},
			{100, 0, 0, 0, 0, -1, 1},
			{100, 0, 1, -0.009, 0, -1, 1},
			{160, 0, 0, 0, 0, -1, 1},
			{-1, 0, 0, 0, 0, -1, 1}};
}
