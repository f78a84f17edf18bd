/*
 * Builds and runs the road scene through static state only. initSprites allocates 610 RoadMesh
 * segments plus the car, item and finish sprites, and startTrack must follow, since it
 * dereferences them. startTrack picks a track's rows and a sky, then fills the segments in order
 * through updateSegment, each one built on the previous. updateSegment reads trackData rows, steps
 * through the stage's tiles and scatters sprites, and past horizonIndex it repeats earlier
 * segments. During the race, update and setPosition refresh the objects of the segment ahead and
 * set the fog colour.
 */
package com.dranovex.racing.speed.render;

import android.util.Log;

import com.dranovex.racing.speed.RaceRenderer;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.Vector32;
import com.altarel.sp.ca.R;

import javax.microedition.khronos.opengles.GL10;

public final class RoadScene {

	/**
	 * Filled once by initSprites with 610 meshes, which every startTrack reuses.
	 */
	private static RoadMesh[] segments;

	public static double[][] trackData;

	/**
	 * Built first in startTrack at index -1; segmentAt returns it for indexes outside the built
	 * range.
	 */
	public static RoadMesh startSegment;

	private static double offset;

	/**
	 * The single heading vector that each updateSegment call fills and passes to segment.update.
	 */
	private static Vector32 direction;

	private static RoadMesh lastSegment;

	private static Stage stage;

	private static LitMesh tile;

	private static GL10 glContext;

	public static Sprite[] carSprites = new Sprite[3];

	public static int skyType;
	public static Mesh skybox;
	public static boolean textured;

	public static Sprite itemSprite;

	public static double pendingHeightStep = 0;

	/**
	 * Row cursor shared by successive updateSegment calls: trackIndex is the next trackData row,
	 * holdCount is the number of segments left in the current row, and pendingMinY and pendingMaxY
	 * are that row's y bounds.
	 */
	public static int trackIndex = 0;
	public static double pendingMaxY = 0;
	public static double pendingMinY = 0;
	public static int holdCount = 0;

	private static double distance;

	private static int lastPlacedAt = 0;

	private static int segmentCounter = 0;

	private static boolean started;

	private static boolean paused;

	public static Sprite finishSprite;
	/**
	 * Window size used by segmentAt when segments are off, and the look-ahead distance used by
	 * setPosition.
	 */
	public static int visibleCount = 50;
	private static int currentSegment = 1;
	/**
	 * sectionStep indexes the current stage's tiles, and sectionCount counts how many times the
	 * sequence has wrapped.
	 */
	private static int sectionStep;
	private static boolean useSegments = true;
	private static int sectionCount;
	private static boolean wrapped;
	private static int cursor;
    public static boolean showHud = false;
	/**
	 * Segments after this index copy earlier ones, and the finish markers are placed just before
	 * it.
	 */
	public static int horizonIndex = 550;

	/**
	 * With segments in use, any index outside 0..609 gives startSegment. Otherwise, indexes
	 * outside the window give startSegment and those inside give null; with currentSegment 1 and
	 * visibleCount 50 the window is 0..48, since -1 counts as outside.
	 */
	public static RoadMesh segmentAt(int index) {
		if (!useSegments) {
			if (index < currentSegment - 2 || index >= (currentSegment - 2) + visibleCount || index == -1) {
				return startSegment;
			}
			return null;
		} else if (index < 0 || index >= segments.length) {
			return startSegment;
		} else {
			return segments[index];
		}
	}
	
	/**
	 * Sets the clear colour for sky types 1 to 4 and leaves it unchanged for any other value; it
	 * uses glContext, which startTrack sets.
	 */
	public static void applySkyColor() {
		if (skyType==1){
			glContext.glClearColor(0.6392157f, 0.7411765f, 0.9098039f, 1f);
		}else if(skyType==2){
			glContext.glClearColor(0.5843138f, 0.5843138f, 0.6980392f, 1f);
		}else if(skyType==3){
			glContext.glClearColor(0.1215686f, 0.2078431f, 0.1607843f, 1f);
		}else if(skyType==4){
			glContext.glClearColor(0.0f, 0.0f, 0.0f, 1f);
		}
	}

	public static void startTrack(int skyTypeID, GL10 gl) {
		System.out.println("Car3dSd.currentTrack=" + LevelData.currentTrack);
		Log.e("i====", String.valueOf(skyTypeID));
		// Tracks 5 and 9 reuse track3 and track2, and any other number keeps the previous
		// trackData.
		if(LevelData.currentTrack==0){
			trackData = LevelData.track0;
		}else if(LevelData.currentTrack==1){
			trackData = LevelData.track1;
		}else if(LevelData.currentTrack==2){
			trackData = LevelData.track2;
		}else if(LevelData.currentTrack==3){
			trackData = LevelData.track3;
		}else if(LevelData.currentTrack==4){
			trackData = LevelData.track4;
		}else if(LevelData.currentTrack==5){
			trackData = LevelData.track3;
		}else if(LevelData.currentTrack==6){
			trackData = LevelData.track6;
		}else if(LevelData.currentTrack==7){
			trackData = LevelData.track7;
		}else if(LevelData.currentTrack==8){
			trackData = LevelData.track8;
		}else if(LevelData.currentTrack==9){
			trackData = LevelData.track2;
		}
		holdCount = 0;
		trackIndex = 0;
		skyType = skyTypeID;
		// With placedAt reset to -1, the spacing check in updateSegment (carSprites[1].placedAt +
		// 70 < index) passes from segment 70 on.
		carSprites[0].placedAt = -1;
		carSprites[1].placedAt = -1;
		carSprites[2].placedAt = -1;
		itemSprite.placedAt = -1;
		finishSprite.placedAt = -1;
		textured = false;

		// Sky ids 0 to 5 each load their own texture into a new skybox; any other id leaves
		// textured false and keeps the previous skybox.
		if(skyTypeID==0){
			textured = true;
			buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong2));
		}
		if(skyTypeID==1){
			textured = true;
			buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong));
		}
		if(skyTypeID==2){
			textured = true;
			 buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong3));
		}
		if(skyTypeID==3){
			textured = true;
			buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong4));
		}
		if(skyTypeID==4){
			textured = true;
			buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong5));
		}
		if(skyTypeID==5){
			textured = true;
			buildSkybox(gl, BaseRenderer.loadTexture(R.drawable.car3d_tiankong6));
		}
		started = false;
		paused = false;
		wrapped = false;
		cursor = 0;
		offset = 0.0d;
		lastSegment = null;
		distance = 0.0d;
		// Set only here, after buildSkybox has already been given gl directly; applySkyColor and
		// setPosition depend on it.
		glContext = gl;
		Stage.load(skyTypeID);
		sectionStep = 0;
		sectionCount = 0;
		// Heading starts as (0, 0, 1); updateSegment overwrites its x and y from track rows.
		direction = new Vector32(0 ,0 , 1.0);
		stage = Stage.levels[0];
		// Built before the real segments, so it takes the first segment of row 0, and segments[0]
		// continues from there.
		startSegment = new RoadMesh(gl);
		
		updateSegment(startSegment,null, -1);
		if (useSegments) {
			System.out.println("creating segments");
			// Clears the objects placed during an earlier track before new ones are added.
			for (int index = 0; index < segments.length; index++) {
				segments[index].objects.clear();
			}
			updateSegment(segments[0], null, 0);
			// Order matters because each segment builds on its predecessor; indexes 551..609 copy
			// segments 1..59.
			for (int index = 1; index < segments.length; index++) {
				updateSegment(segments[index], segments[index - 1], index);
			}
			System.out.println("copying segments");
			
			// Finish line markers.
			if(RaceRenderer.gameMode==0){
				// With horizonIndex 550, the markers go at 534, 538, 542 and 546.
				finishSprite.placeAt(horizonIndex-16);
				finishSprite.placeAt(horizonIndex-12);
				finishSprite.placeAt(horizonIndex-8);
				finishSprite.placeAt(horizonIndex-4);
			}
			finishSprite.placedSegment = null;
		}
		System.gc();
		segmentCounter = 0;
		// Starting at 1 makes update call setPosition on the first frame unless the player's
		// distance is already 1.
		currentSegment = 1;
	}

	/**
	 * Up to horizonIndex, segments come from trackData rows: [0] count, [1] height step, [2] stage
	 * id, [3] and [4] heading x and y, [5] lowest y, [6] highest y. A row with count -1 is never
	 * consumed, so its predecessor's settings hold from then on. Past horizonIndex a
	 * segment copies segment index - horizonIndex, so 560 repeats 10.
	 */
	private static void updateSegment(RoadMesh segment, RoadMesh previous, int index) {
		double progress = 0.0d;
		if (index > horizonIndex) {
			// Past horizonIndex the road repeats the data of an earlier segment.
			RoadMesh source = segmentAt(index - horizonIndex);
			direction.copyFrom(source.heading);
			tile = source.data;
			stage = source.stage;
			progress = source.progress;
		} else {
			// Reading a row counts the current segment against it, so a count of 3 yields three
			// segments before the next row is read.
			if (holdCount == 0) {
				if (trackData[trackIndex][0] != -1) {
					direction.x = trackData[trackIndex][3];
					direction.y = trackData[trackIndex][4];
					holdCount = (int) trackData[trackIndex][0];
					pendingHeightStep = trackData[trackIndex][1];
					// The stage and its tile sequence restart on the first row, when the stage id
					// differs from the previous row, or when the row has a non-zero height step.
					if ((pendingHeightStep != 0)
							|| (trackIndex == 0)
							|| ((int) trackData[trackIndex - 1][2] != (int) trackData[trackIndex][2])) {

						stage = Stage.levels[(int) trackData[trackIndex][2]];
						sectionStep = 0;
					}
					pendingMinY = trackData[trackIndex][5];
					pendingMaxY = trackData[trackIndex][6];
					trackIndex++;
					holdCount--;
				}
			} else {
				holdCount--;
			}
			// After initialSize tiles, sectionStep jumps back to stage.flag; with initialSize 5
			// and flag 2 the tiles run 0,1,2,3,4,2,3,4,2 and so on.
			tile = stage.tiles[sectionStep];
			sectionStep++;
			if (sectionStep == stage.initialSize) {
				sectionCount++;
				sectionStep = stage.flag;
			}
			// The height step applies only to the first segment of a row and is then cleared.
			if (pendingHeightStep != 0) {
				progress = pendingHeightStep;
				pendingHeightStep = 0;
			}
		}
		
		// All four lateral bounds are ±3.6 on track 3 and ±3.0 on the others.
		if(LevelData.currentTrack==3)
		{
			segment.leftLower = -3.6;
			segment.rightUpper = 3.6;
			segment.leftLimit = -3.6;
			segment.rightLimit = 3.6;
		}else
		{
			segment.leftLower = -3.0;
			segment.rightUpper = 3.0;
			segment.leftLimit = -3.0;
			segment.rightLimit = 3.0;
		}
		// The y bounds stay in effect for every segment of their row.
		segment.update(tile, previous, direction, progress, index, 122880.0D * pendingMinY,
				122880.0D * pendingMaxY, stage);
		// Sprites are scattered only before horizonIndex. On a 5% roll, with index over 10 and
		// more than 70 past carSprites[1], the three cars go at index, index-2 and index-4;
		// otherwise, outside mode 2, a second 5% roll puts the item at index with cars 1 and 2
		// behind it.
		if (index < horizonIndex) {
			if ((Math.random() > 0.95d) && (carSprites[1].placedAt + 70 < index) && (index > 10)) {
				carSprites[0].placeAt(index);
				carSprites[1].placeAt(index - 2);
				carSprites[2].placeAt(index - 4);
				lastPlacedAt = index;
			} else if (!(RaceRenderer.gameMode == 2)) {
				if ((Math.random() > 0.95d) && (carSprites[1].placedAt + 70 < index) && (index > 10)) {
					itemSprite.placeAt(index);
					carSprites[1].placeAt(index - 2);
					carSprites[2].placeAt(index - 4);
					lastPlacedAt = index;
				}
			}
		}
		lastSegment = segment;
	}

	public static void initSprites(GL10 gl) {
		System.out.println("initializing segments");
		// 610 segments cover horizonIndex 550 plus 59 repeated ones beyond it.
		segments = new RoadMesh[610];
		RoadMesh.initPoints();
		for (int index = 0; index < segments.length; index++) {
			segments[index] = new RoadMesh(gl);
		}
		int imgId = skyType;
		
		for (int index=0; index<carSprites.length; index++){
			carSprites[index] = new Sprite();
			// Uses the Billboard (width, texture) form, a quad running -32 to 32 along its first
			// coordinate and 0 to 32 along its third; loadTexture is called once for each car
			// sprite.
			carSprites[index].billboard = new Billboard(64, BaseRenderer.loadTexture(R.drawable.it_jiasu));
			carSprites[index].alwaysVisible = true;
			carSprites[index].additive = true;
			carSprites[index].scale = 1;
			carSprites[index].originX = 0.5f;
			carSprites[index].originY = 0.5f;
			carSprites[index].moveTo(0, -0.04d, 0);
		}
		
		finishSprite = new Sprite();
		finishSprite.billboard = new Billboard(192,
				BaseRenderer.loadTexture(R.drawable.car3d_arrivee));
		finishSprite.alwaysVisible = true;
		finishSprite.additive = true;
		finishSprite.moveTo(0, -0.04d, 0);
		finishSprite.kind = 3;
		
		itemSprite = new Sprite();
		itemSprite.billboard = new Billboard(64, BaseRenderer.loadTexture(R.drawable.it_item));
		itemSprite.alwaysVisible = true;
		itemSprite.additive = true;
		itemSprite.scale = 1;
		itemSprite.originX = 0.5f;
		itemSprite.originY = 0.5f;
		itemSprite.moveTo(0, -0.04d, 0);
	}
	
	/**
	 * Builds five faces of a cube spanning ±65536 in each coordinate, with 20 vertices and 10
	 * triangles; the face where the second coordinate is +65536 is not built. Each face adds four
	 * vertices and two triangles sharing a middle edge, so index bases advance by 4, and the u
	 * coordinates spread the faces across a strip from 0 to 6.
	 */
	private static void buildSkybox(GL10 gl, int textureId) {
		skybox = new Mesh(gl, 20, 10, textureId);
		skybox.configure(3, -3, 3, 10922, 65536);
		skybox.addVertex(-65536, -65536, -65536, 1, 0);
		skybox.addVertex(-65536, 65536, -65536, 1, 1);
		skybox.addVertex(-65536, -65536, 65536, 0, 0);
		skybox.addVertex(-65536, 65536, 65536, 0, 1);
		skybox.addTriangle(0, 1, 2);
		skybox.addTriangle(1, 3, 2);
		skybox.addVertex(65536, -65536, -65536, 2, 0);
		skybox.addVertex(65536, -65536, 65536, 3, 0);
		skybox.addVertex(65536, 65536, -65536, 2, 1);
		skybox.addVertex(65536, 65536, 65536, 3, 1);
		skybox.addTriangle(4, 5, 6);
		skybox.addTriangle(5, 7, 6);
		skybox.addVertex(-65536, -65536, -65536, 6, 1);
		skybox.addVertex(-65536, -65536, 65536, 5, 1);
		skybox.addVertex(65536, -65536, -65536, 6, 0);
		skybox.addVertex(65536, -65536, 65536, 5, 0);
		skybox.addTriangle(8, 9, 10);
		skybox.addTriangle(9, 11, 10);
		skybox.addVertex(-65536, -65536, -65536, 1, 0);
		skybox.addVertex(65536, -65536, -65536, 2, 0);
		skybox.addVertex(-65536, 65536, -65536, 1, 1);
		skybox.addVertex(65536, 65536, -65536, 2, 1);
		skybox.addTriangle(12, 13, 14);
		skybox.addTriangle(13, 15, 14);
		skybox.addVertex(-65536, -65536, 65536, 4, 0);
		skybox.addVertex(-65536, 65536, 65536, 4, 1);
		skybox.addVertex(65536, -65536, 65536, 3, 0);
		skybox.addVertex(65536, 65536, 65536, 3, 1);
		skybox.addTriangle(16, 17, 18);
		skybox.addTriangle(17, 19, 18);
		skybox.upload();
		skybox.build();
	}

	/**
	 * Per frame: moves the scene on when the player has reached another segment.
	 */
	public static void update() {
		if (RaceRenderer.player.distance != currentSegment)
			setPosition(RaceRenderer.player.distance);
	}

	/**
	 * Refreshes the segment visibleCount - 3 ahead, so with segIndex 10 that is segment 57, and
	 * past 609 it is startSegment. If that segment holds carSprites[2], all three cars and the
	 * item move to one random lateral position in [-2.25, 2.25).
	 */
	public static void setPosition(int segIndex) {
		currentSegment = segIndex;
		if (useSegments) {
			segmentAt((segIndex - 3) + visibleCount).updateObjects();
			
			if (segmentAt((segIndex - 3) + visibleCount).objects.contains(carSprites[2])) {
				carSprites[0].moveTo(4.5*(Math.random()-0.5), -0.04d, 0);
				itemSprite.moveTo(carSprites[0].position.x, -0.04d, 0);
				carSprites[1].moveTo(carSprites[0].position.x, -0.04d, 0);
				carSprites[2].moveTo(carSprites[0].position.x, -0.04d, 0);
			}
		}
		// The fog color comes from the segment 20 ahead.
		glContext.glFogfv(GL10.GL_FOG_COLOR, segmentAt(segIndex + 20).getHeights(), 0);
	}
}
