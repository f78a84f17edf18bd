/*
 * Runs one race on the GL thread. onSurfaceCreated builds textures, sprites, cached text and
 * sounds. onDrawFrame either shows a loading frame and rebuilds cars, enemies and music, or
 * advances timers, physics, collisions and placing before drawing sky, road and HUD. Once a race
 * ends, finishRace redraws the results screen on every frame and stores the best score and money
 * through ActivityHolder. Touch handlers steer, fire or buy items and switch control mode by
 * writing the same static fields the frame reads. The constructor must set the context before
 * onSurfaceCreated, and a restart must create player, enemyCars and lapTimer before the race
 * branch runs.
 */
package com.dranovex.racing.speed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.audio.MusicPlayer;
import com.dranovex.racing.speed.engine.audio.Sound;
import com.dranovex.racing.speed.engine.audio.SoundHandle;
import com.dranovex.racing.speed.engine.audio.SoundManager;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.engine.graphics.TextRenderer;
import com.dranovex.racing.speed.view.GameView;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.render.CarEntity;
import com.dranovex.racing.speed.render.CarFactory;
import com.dranovex.racing.speed.render.MeshBuilder;
import com.dranovex.racing.speed.render.RoadScene;
import com.dranovex.racing.speed.render.RoadMesh;
import com.altarel.sp.ca.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Almost every field is static, so the touch handlers, the draw loop and other classes that read
 * gameState, controlMode or player all share a single race's state.
 */
public final class RaceRenderer extends BaseRenderer {

	// ---- Textured gameplay assets ----
	private static TexturedSprite zoomSprite;
	/**
	 * Drawn near the screen centre on every frame while a restart is pending or the state is
	 * STATE_PREPARING.
	 */
	private static TexturedSprite loadingSprite;

	/**
	 * Index 0 is the start light from its own image. Indices 3, 2 and 1 are 64-pixel cells cut
	 * from one sheet at x 0, 64 and 128, shown for countdown phases -3, -2 and -1.
	 */
	private static TexturedSprite[] startLights;

	/**
	 * The ten segments of the survival energy bar: speedHighlight marks the used part, speedFull
	 * what remains.
	 */
	private static TexturedSprite speedHighlight,
			speedFull;

	/**
	 * Icons for the item the player holds, drawn only in STATE_ACTIVE, and 80 pixels higher in
	 * touch mode.
	 */
	private static TexturedSprite missileSprite,
			missile2Sprite, trapSprite, boostIcon;
	/**
	 * Loaded only on the first onSurfaceCreated, because the loaded flag gates the sound block
	 * there.
	 */
	public static Sound explodeSound;
	public static Sound mineSound;
	public static Sound missileSound;

	/**
	 * Four texture names reserved with glGenTextures in onSurfaceCreated.
	 */
	static int textureIds[];

	private static int ringRadius = 219;

	/**
	 * Set by the constructor. onSurfaceCreated opens every raw resource through it, so it must be
	 * set by then.
	 */
	private static Context appContext;

	/**
	 * With an item held, a touch in the item zone fires it with a previous item of 100. The zone
	 * is x above 640 with y strictly between 176 and 304, or between 120 and 220 in touch mode
	 * (controlMode 1). Example: a touch at (700, 150) fires only in touch mode. Outside the zone,
	 * touch mode steers -30 left of x 400 and +30 right of it. At exactly x 400, or in modes 0 and
	 * 2, steering is left alone.
	 */
	public static void handleTouchDown(float x, float y) {
		// With pauseRequested set, any touch-down raises pauseFlag, which stops the physics block
		// of onDrawFrame until handleTouch clears it.
		if (pauseRequested)
			pauseFlag = true;
		// Tapping the item button fires the current item; otherwise the
		// screen halves steer in touch mode.
		if (player.item != 0
				&& (controlMode != 1 && !(x <= 640F) && !(y <= 176F) && !(y >= 304F)
						|| controlMode == 1 && !(x <= 640F) && !(y <= 120F) && !(y >= 220F)))
			player.fireItem("", 100);
		else if (x < 400F && controlMode == 1)
			steerAngle = -30.0F;
		else if (x > 400F && controlMode == 1)
			steerAngle = 30.0F;
	}

	/**
	 * Takes one unit from the persisted count of an item: 0 boost, 1 missile, 2 dual missile, 3
	 * mines. A count already at 0 stays 0, and any other index changes nothing. drawItemHud reads
	 * the same keys back every frame.
	 */
	private static void consumeItem(int index) {
		int count;
		if (index == 3) {
			count = ActivityHolder.getInt("mines_num", 0);
			if (count > 0)
				ActivityHolder.putInt("mines_num", --count);
		}

		if (index == 2) {
			count = ActivityHolder.getInt("miss2_num", 0);
			if (count > 0)
				ActivityHolder.putInt("miss2_num", --count);
		}

		if (index == 1) {
			count = ActivityHolder.getInt("miss_num", 0);
			if (count > 0)
				ActivityHolder.putInt("miss_num", --count);
		}

		if (index == 0) {
			count = ActivityHolder.getInt("boost_num", 0);
			if (count > 0)
				ActivityHolder.putInt("boost_num", --count);
		}
	}
	
	/**
	 * Lays out text as one sprite per character, named suffix plus the character, 29 pixels apart
	 * from offset at y 10, then adds an o_m sprite one step past the last one. Example: "300" at
	 * offset 25 puts digits at 25, 54 and 83 and o_m at 112. For empty text the loop is skipped
	 * and o_m lands at 29.
	 */
	private static void drawSpelledText(String text, int offset, String suffix) {
		int x = 0;
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			x = i * 29 + offset;
			sprites.drawSpriteAt(suffix + chars[i], x, 10);
		}
		sprites.drawSpriteAt("o_m", x + 29, 12);
	}
	
	/**
	 * Draws RoadScene.skybox under the camera rotation alone, with no translation. Depth test,
	 * blend and fog are off so everything drawn later covers it. Blend and depth test are switched
	 * back on afterwards, but fog is left off.
	 */
	private static void drawSkybox(GL10 gl, float yaw, float pitch, float roll) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_FOG);
		gl.glPushMatrix();
		// Loading identity discards the modelview matrix that applyCamera built. glPushMatrix
		// keeps it, so glPopMatrix restores it before the road is drawn.
		gl.glLoadIdentity();
		// Pitch and yaw include camPitch and camYaw, the lap-crossing corrections that onDrawFrame
		// decays each frame. The vertices get the roll first, then the yaw, then the pitch.
		gl.glRotatef(camPitch + pitch, 1, 0, 0);
		gl.glRotatef(camYaw + yaw, 0, 1, 0);
		gl.glRotatef(roll, 0, 0, 1);
		// Because this comes after the rotations in the call order, the 0.6 lift is applied to the
		// sky's vertices along the sky's own up axis, before they are rotated.
		gl.glTranslatef(0, 0.6f, 0);
		RoadScene.skybox.draw(gl);
		gl.glPopMatrix();
		// The segment loop in onDrawFrame turns fog on again only around the far road segments.
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	// ---- Race completion rewards ----
	int resultMinutes = 0;
	/**
	 * Together with resultMinutes, the GameView time captured on the first results frame and shown
	 * as minutes:seconds.
	 */
	int resultSeconds = 0;

	// ---- Camera/model offsets ----
	public static float sideOffset = 0.0F;
	/**
	 * Camera bank, eased each frame toward the road's right bound at the player's position. It
	 * also feeds player.sideLean and the skybox pitch.
	 */
	public static float bankAngle = 0.0F;

	/**
	 * Value stored under the qiehuan key once the tilt check has switched to touch mode, so later
	 * races skip that check.
	 */
	private static final int FLAG_AUTO_SWITCHED = 901;

	/**
	 * STATE_PREPARING makes onDrawFrame show the loading frame and rebuild the race. STATE_PAUSED
	 * freezes the lap clock.
	 */
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_LOST = 2;
	private static final int STATE_WON = 3;
	private static final int STATE_PREPARING = 4;
	private static final int STATE_PAUSED = 5;

	/**
	 * A restart gives 6 enemies in standard mode, 1 in catch-up and none in survival.
	 */
	private static final int GAMEMODE_STANDARD = 0;
	private static final int GAMEMODE_CATCH_UP = 1;
	private static final int GAMEMODE_SURVIVAL = 2;

	/**
	 * Race time in seconds from the results snapshot. Scoring uses 600 minus this value, floored
	 * at 0.
	 */
	int totalSeconds = 0;
	/**
	 * Best score stored for this level, world, mode and difficulty. It is read once, when the
	 * results first show, and compared with resultScore.
	 */
	int savedScore = 0;
	/**
	 * Sprite name of the win or loss banner chosen by finishRace.
	 */
	String resultText = "";
	/**
	 * Money the results screen shows and adds to the stored balance.
	 */
	int moneyGain = 0;
	/**
	 * Set after the first payout in finishRace, so the payout block adds money only once per race.
	 * A restart clears it.
	 */
	boolean moneyGiven = false;

	public String statusText = "";

	/**
	 * Added to the shown speed for car types 0 to 4. Any other type keeps the last value set.
	 */
	int speedOffset = 0;

	public static int getGameState() {
		return gameState;
	}

	/**
	 * Raised when the tilt check switches to touch mode. It shows a notice until countdownPhase
	 * reaches 7.
	 */
	boolean tiltHintShown = false;
	/**
	 * Steering readings captured at countdownPhase 1, 2 and 3 and compared with the reading at
	 * phase 4.
	 */
	float tiltSample1 = 0F;
	float tiltSample2 = 0F;
	float tiltSample3 = 0F;

	/**
	 * Handles touch input on the game canvas.
	 */
	public final void handleTouch(float x, float y, Context context) {
		// Saved before a button overwrites player.item, then handed to fireItem along with the new
		// item.
		int previousItem = player.item;
		// Item, buy and mode-switch buttons respond only once countdownPhase is 0 or more. Their x
		// ranges (710-770, 610-680, 510-580, 410-480, 300-380, all with y up to 120) do not
		// overlap, so one touch hits at most one of them.
		if (countdownPhase >= 0) {
			// itemsEnabled is set when the start light for phase 0 is drawn, so the item buttons stay
			// dead before that.
			if (itemsEnabled) {
				// Item 1 (use mines)
				if (x >= 710F && x <= 770F && y <= 120F
						&& System.currentTimeMillis() - lastMineTime >= 2500L)
					if (minesCount > 0) {
						// Each item button has its own 2.5 s cool-down timestamp. The previous
						// item is handed to fireItem with the new one.
						lastMineTime = System.currentTimeMillis();
						// The mine, dual-missile, missile and boost buttons set items 4, 3, 2 and
						// 5. Both the local count and the persisted count drop by one.
						player.item = 4;
						player.fireItem("item", previousItem);
						minesCount--;
						consumeItem(3);
					} else {
						// With none left, the race pauses and a purchase of 10 units at ten times
						// the unit price is offered. pendingAction 1 stops the end of this method
						// from resuming the race.
						gameState = STATE_PAUSED;
						pendingAction = 1;
						MenuRenderer
								.buyProps(context, MenuRenderer.minePrice * 10,
										MenuRenderer.mineName, 3, 10, "startgame");
					}
				// Item 2
				if (x >= 610F && x <= 680F && y <= 120F
						&& System.currentTimeMillis() - lastMiss2Time >= 2500L)
					if (miss2Count > 0) {
						lastMiss2Time = System.currentTimeMillis();
						player.item = 3;
						player.fireItem("item", previousItem);
						miss2Count--;
						consumeItem(2);
					} else {
						gameState = STATE_PAUSED;
						pendingAction = 1;
						MenuRenderer
								.buyProps(context, MenuRenderer.dualMissilePrice * 10,
										MenuRenderer.dualMissileName, 2, 10, "startgame");
					}
				// Item 3
				if (x >= 510F && x <= 580F && y <= 120F
						&& System.currentTimeMillis() - lastMissileTime >= 2500L)
					if (missCount > 0) {
						lastMissileTime = System.currentTimeMillis();
						player.item = 2;
						player.fireItem("item", previousItem);
						missCount--;
						consumeItem(1);
					} else {
						gameState = STATE_PAUSED;
						pendingAction = 1;
						MenuRenderer
								.buyProps(context, MenuRenderer.missilePrice * 10,
										MenuRenderer.missileName, 1, 10, "startgame");
					}
				// Item 4
				if (x >= 410F && x <= 480F && y <= 120F
						&& System.currentTimeMillis() - lastBoostTime >= 2500L)
					if (boostCount > 0) {
						lastBoostTime = System.currentTimeMillis();
						player.item = 5;
						player.fireItem("item", previousItem);
						boostCount--;
						consumeItem(0);
					} else {
						gameState = STATE_PAUSED;
						pendingAction = 1;
						MenuRenderer
								.buyProps(context, MenuRenderer.boostPrice * 10,
										MenuRenderer.boostName, 0, 10, "startgame");
					}
			}
			// Control mode switch button
			if (x >= 300F && x <= 380F && y <= 120F
					&& System.currentTimeMillis() - lastBoostTime >= 2500L) {
				// This button shares the boost button's cool-down timestamp. In control mode 2 no
				// dialog is shown, and the race goes on.
				if (controlMode != 2) {
					// Pausing with pendingAction 1 keeps the race paused while the dialog is up,
					// because the resume at the end of this method needs pendingAction to be other
					// than 1.
					gameState = STATE_PAUSED;
					pendingAction = 1;
					// Mode 0 offers touch and mode 1 offers the sensor. Any other mode except 2
					// keeps the names left from the last dialog.
					if (controlMode == 0) {
						modeName = "Gravity sensor";
						otherModeName = "Touch";
					} else if (controlMode == 1) {
						modeName = "Touch";
						otherModeName = "Gravity sensor";
					}
					// The dialog cannot be cancelled, so only its two buttons close it.
					new AlertDialog.Builder(context)
							.setTitle("Switching operation")
							.setMessage(
									"Your current operating mode is:["
											+ modeName
											+ "],Whether to switch to:["
											+ otherModeName + "]Operation?")
							.setPositiveButton("Switching",
									new HandoverClickListener(context))
							.setNegativeButton("No Switching",
									new ModeResetClickListener())
							.setCancelable(false).create().show();
				}
			}
		}
		// A touch clears the pause flag that handleTouchDown raises.
		if (pauseRequested)
			pauseFlag = false;
		// Any touch resumes a pause that was not opened by a purchase or switch dialog. It also
		// sets displayScore to 1.
		if (gameState == STATE_PAUSED && pendingAction != 1) {
			gameState = STATE_ACTIVE;
			displayScore = 1;
		}
		// Touch steering lasts only from the handleTouchDown that set it until this call resets
		// it.
		if (controlMode == 1)
			steerAngle = 0.0F;
	}
	
	/**
	 * Stars lit so far on the results screen. It rises every 15 frames, and stars light only up to
	 * the cap for the result.
	 */
	public static int starCount = 0;
	/**
	 * Star sprite names. They are reset to over_star_2 on the first results frame and switched to
	 * over_star_1 as starCount reaches 1, 2 and 3.
	 */
	public static String star1Name = "over_star_2";
	public static String star2Name = "over_star_2";
	public static String star3Name = "over_star_2";
	/**
	 * Frames counted since the results began. It drives the 15-frame star steps.
	 */
	public static int resultTick = 0;
	/**
	 * False until finishRace takes its one-time snapshot of time, best score and bonus. A restart
	 * clears it.
	 */
	public static boolean resultShown = false;
	/**
	 * Score of the finished race, computed again on every results frame.
	 */
	public static int resultScore = 0;
	/**
	 * Frame counter for the record light. Every 5th frame, lightFrame steps through 1, 2, 3 and 4.
	 */
	public static int blinkTick = 0;
	public static int lightFrame = 1;
	/**
	 * Time over_guo0 was last drawn. It is drawn at most once per second, and over_guo1 is drawn
	 * on the other frames.
	 */
	public long lastGuoTime;
	// Random score granted to a winning lap race.
	long bonusScore;
	/**
	 * Cleared for the last world 0 level and for world 1 track 7, which switches the results
	 * backdrop to over_guo01.
	 */
	public static boolean showGuo = true;
	/**
	 * Steering read by the physics each frame. In control modes above 0 it is copied from
	 * steerAngle.
	 */
	public static float tiltInput = 0F;
	/**
	 * Steering of the latest frame, sampled by the tilt sensor check.
	 */
	public static float lastTilt = 0F;
	/**
	 * Starting at 29 and 5 means no flash: the first HUD frame sees flashStep at 5 and sets
	 * flashTick to -1. Hitting obstacle sprite 2 zeroes both, so flashStep advances every 5 frames
	 * and sdm_light_01 to 04 show for 20 frames in all.
	 */
	public static int flashTick = 29;
	public static int flashStep = 5;
	/**
	 * When set, a touch-down sets pauseFlag, and onDrawFrame skips the whole HUD and results
	 * section.
	 */
	private static boolean pauseRequested = false;
	/**
	 * While set, the physics, timing and collision block of onDrawFrame is skipped.
	 */
	private static boolean pauseFlag = false;

	/**
	 * Core render loop: updates physics, handles race logic and draws the scene.
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		// With a menu open, the restart path is skipped and the scene is drawn from its current
		// state.
		if (!menuOpen) {
			if (controlMode > 0)
				tiltInput = steerAngle;
			applySkyColor(gl);
			// A restart takes two frames. The first only sets started and shows the loading
			// sprite. The second rebuilds the race and returns, and play starts on the frame after
			// that.
			if (restartPending || gameState == STATE_PREPARING) {
				// Draw the loading indicator while restarting.
				applyCameraShake(gl);
				// Move to the centre of the screen.
				gl.glTranslatef(-160.0F, -240.0F, 0.0F);
				// The two translations add up to (-64, -64), half of the 128-pixel loading sprite.
				gl.glTranslatef(96F, 176F, 0.0F);
				loadingSprite.draw(gl);

				// Let one loading frame show before the restart work starts.
				if (!started) {
					started = true;
					return;
				}
				// Entered only while restartPending is false. When it is already true, the frame
				// just shows the loading sprite and returns.
				if (!restartPending) {
					restartPending = true;
					// The mode is kept in a local so the enemy counts, stats and music all use the
					// same value.
					int savedMode = gameMode;
					restartPending = true;
					// Colour indices for HUD numbers and labels, passed to TextCache.
					numberColor = 4;
					labelColor = 6;
					System.out.println("c'est parti, on restart");
					gameMode = savedMode;
					// Every lap-timing stamp returns to 0 so the clock, the leader gap and
					// LapTimer start from nothing.
					leaderTime = 0L;
					lapSeconds = 0;
					lapMinutes = 0;
					lapCentis = 0;
					raceStart = 0L;
					playerAhead = false;
					lastLapSeconds = 0;
					lastLapMinutes = 0;
					lastLapCentis = 0;
					checkpointTime = 0L;
					camYaw = 0.0F;
					camPitch = 0.0F;
					wobble = 0.0F;
					lapsDone = 0;
					playerFinished = false;
					// A new LapTimer drops any pause begun in the last race.
					lapTimer = new LapTimer();
					System.out.println("allez hop, la piste");
					// The track is built before the fog colour is read from segment 20 below.
					RoadScene.startTrack(levelIndex, gl);
					if (savedMode == GAMEMODE_STANDARD) {
						enemyCount = 6;
					} else if (savedMode == GAMEMODE_CATCH_UP) {
						enemyCount = 1;
					} else if (savedMode == GAMEMODE_SURVIVAL) {
						enemyCount = 0;
					}
					// The player takes the last slot in cars after the enemies, so carCount is
					// enemyCount + 1.
					carCount = enemyCount + 1;
					enemyCars = new CarEntity[enemyCount];
					cars = new CarEntity[carCount];
					raceOver = false;
					savedTrack = levelIndex;
					savedLevel = savedMode;
					elapsedScore = 0;
					steerAngle = 0.0F;
					playerLane = 0;
					// The countdown starts at -4, one phase before the -3 that starts the music
					// and the first light.
					countdownPhase = -4;
					countdownSub = 0;
					lapCount = 0;
					trackDistance = 0.0F;
					// Starting value of the score that counts up on the results screen.
					displayScore = 10;
					resultShown = false;
					resultMinutes = 0;
					resultSeconds = 0;
					resultScore = 0;
					totalSeconds = 0;
					resultText = "";
					moneyGiven = false;
					tiltHintShown = false;
					System.out.println("bon, on va creer le player");
					// Factory indices 5 and 6 are the missile and mine models created below, so
					// car types above 4 are shifted past them.
					if (carType > 4)
						player = CarFactory.create(carType + 2);
					else
						player = CarFactory.create(carType);
					player.active = true;
					player.laneOffset = 1.0F;
					// The player starts at position 1. Standard enemies start at 3, 5, 7 and up,
					// and the catch-up rival starts at 6.
					player.setStartPos(1);
					// Survival mode gives the player a fixed stats[3] of 1.4 and puts it
					// in the middle of the road.
					if (savedMode == GAMEMODE_SURVIVAL) {
						player.stats[3] = 1.4F;
						player.laneOffset = 0F;
					}
					// 10 is the energy cap, clamped again each survival frame, and matches the 10
					// segments of the survival energy bar.
					player.energy = 10F;
					System.out.println("puis les ennemis aussi");
					// The single catch-up rival uses factory model 3 when carType is 2 and model 2
					// otherwise. It starts at lane offset -1.
					if (savedMode == GAMEMODE_CATCH_UP) {
						for (int i = 0; i < enemyCount; i++) {
							int index;
							if (carType == 2)
								index = 1;
							else
								index = 0;
							enemyCars[i] = CarFactory.create(index + 2);
							enemyCars[i].laneOffset = -1F;
							enemyCars[i].stats[2] = 1.2F;
							enemyCars[i].stats[1] = 0.2F;
							// In world 0 the rival's stats[3] is the track car's listed stat times
							// the level speed. In world 1 it is the player's value plus 2 percent,
							// plus another 1 percent per index.
							if (LevelData.mode == 0)
								enemyCars[i].stats[3] = (float) (CarFactory.carStats[LevelData.trackCars[LevelData.currentLevel]][3]
										* LevelData.levelSpeeds[LevelData.currentLevel]
										+ 0.01F * i);
							else
								enemyCars[i].stats[3] = player.stats[3]
										* (1.02F + 0.01F * i);
							// stats[4] rises 20 percent per index over the player's value.
							enemyCars[i].stats[4] = player.stats[4]
									* (1.01F + 0.2F * i);
							enemyCars[i].setStartPos(i * 2 + 6);
							cars[i] = enemyCars[i];
						}
					} else {
						for (int i = 0; i < enemyCount; i++) {
							// Standard enemies cycle through factory models 0 to 4.
							enemyCars[i] = CarFactory.create(i % 5);
							// Even indices start at lane offset -2 and odd indices at +2.
							enemyCars[i].laneOffset = i % 2 * 4 - 2;
							enemyCars[i].stats[2] = 1.2F;
							enemyCars[i].stats[1] = 0.2F;
							// World 0 uses 95 percent of the track car's stat times the level
							// speed, plus 0.02 per index. Otherwise enemies scale off the player:
							// with the player at 1.0, the six enemies get 0.984, 0.994, 1.004,
							// 1.014, 1.024 and 1.034.
							if (LevelData.mode == 0)
								enemyCars[i].stats[3] = (float) (0.95
										* CarFactory.carStats[LevelData.trackCars[LevelData.currentLevel]][3]
										* LevelData.levelSpeeds[LevelData.currentLevel]
										+ 0.02F * i);
							else
								enemyCars[i].stats[3] = player.stats[3]
										* (0.984F + 0.01F * i);
							enemyCars[i].stats[4] = player.stats[4]
									* (1.0F + 0.2F * i);
							// Enemy i starts at 2i + 3, so six enemies fill 3, 5, 7, 9, 11 and 13.
							enemyCars[i].setStartPos(i * 2 + 3);
							cars[i] = enemyCars[i];
						}
					}
					cars[carCount - 1] = player;
					// Every car, player included, gets its own missile (model 5) and mine (model
					// 6). The missile's stats[3] sits 1.4 above the player's.
					for (CarEntity car : cars) {
						// missileRef starts as the same object as missile.
						car.missile = CarFactory.create(5);
						car.missileRef = car.missile;
						car.mine = CarFactory.create(6);
						car.missile.stats[3] = 1.4F + player.stats[3];
						car.mine.stats[3] = 0.0F;
					}
					sideOffset = 0.0F;
					bankAngle = 0.0F;
					// The fog colour is taken from the array returned by segment 20's getHeights.
					gl.glFogfv(GL10.GL_FOG_COLOR, RoadScene.segmentAt(20).getHeights(),
							0);
					System.out.println("la musique");
					if (MusicPlayer.enabled) {
						// Catch-up and survival draw 0 to 5 and use only the first two choices,
						// played from the start. Standard draws 0 to 9, so 6 to 9 also seek into a
						// track. Example: 7 plays car3d_saidao3.mp3 from 85 s.
						int i = (int) (6D * Math.random());
						if (savedMode == GAMEMODE_STANDARD)
							i = (int) (10D * Math.random());
						if (i < 3) {
							MusicPlayer.play("car3d_saidao2.mp3");
						} else if (i < 6) {
							MusicPlayer.play("car3d_saidao3.mp3");
						} else if (i < 7) {
							MusicPlayer.play("car3d_saidao2.mp3");
							MusicPlayer.getPlayer()
									.seekTo(142000);
						} else if (i < 8) {
							MusicPlayer.play("car3d_saidao3.mp3");
							MusicPlayer.getPlayer()
									.seekTo(85000);
						} else if (i < 9) {
							MusicPlayer.play("car3d_saidao2.mp3");
							MusicPlayer.getPlayer()
									.seekTo(85000);
						} else if (i < 10) {
							MusicPlayer.play("car3d_saidao3.mp3");
							MusicPlayer.getPlayer()
									.seekTo(173000);
						}
						// Music starts muted. Countdown phase -3 fades it in with elapsedMs, and
						// phase -2 sets full volume.
						MusicPlayer.getPlayer().setVolume(0.0F, 0.0F);
					}
					restartPending = false;
					// Any earlier engine loop is stopped before a new one starts, so at most one
					// plays.
					if (soundEngine != null)
						soundEngine.stop();
					soundEngine = engineSound.playLoop();
					gameState = STATE_ACTIVE;
					// Clearing started means the next restart again shows one loading frame first.
					started = false;
					return;
				}
				return;
			}
		}
		RoadScene.update();
		// The race clock stands still while the race is paused.
		if (gameState == STATE_PAUSED)
			lapTimer.pause();
		else
			lapTimer.resume();

		// Timers advance only during active or lost states, or at any time in survival mode.
		if (gameState == STATE_ACTIVE || gameState == STATE_LOST
				|| gameMode == GAMEMODE_SURVIVAL)
			updateTimers();

		// Physics and race rules run only in the active, lost and won states. The preparing and
		// paused states go straight to drawing.
		if (gameState == STATE_ACTIVE || gameState == STATE_LOST
				|| gameState == STATE_WON) {
			float steer = tiltInput;
			lastTilt = steer;

			// Nothing moves while pauseFlag, a menu or a pause holds, but the camera and HUD below
			// are still drawn.
			if (!pauseFlag && !menuOpen && gameState != STATE_PAUSED) {
				float throttle;
				// A lost race coasts with zero throttle.
				if (gameState != STATE_LOST)
					throttle = 90F;
				else
					throttle = 0.0F;
				// Race rules apply only after the countdown and before any finish.
				if (gameState != STATE_LOST && gameState != STATE_WON
						&& countdownPhase >= 0 && !raceOver && !playerFinished) {
					// Update the displayed timer
					if (raceStart == 0L)
						raceStart = System.currentTimeMillis();
					long elapsed = System.currentTimeMillis() - raceStart;
					// Example: 75 300 ms elapsed gives 1 minute, 15 seconds and lapCentis 753,
					// which is the whole time in tenths of a second.
					lapMinutes = (int) (elapsed / 1000L / 60D);
					lapSeconds = (int) (elapsed / 1000D) % 60;
					lapCentis = (int) (elapsed / 100D);

					// Right after a lap won by the player, record the time at
					// which the enemies were all behind.
					if (playerAhead && gameMode == GAMEMODE_STANDARD
							&& lapMinutes * 60 + lapSeconds < 3) {
						// Stamped once in the first 3 s of a lap the player led. The shown gap
						// then runs from raceStart to this stamp.
						if (checkpointTime == 0L)
							checkpointTime = System.currentTimeMillis();
						long lapElapsed = checkpointTime - raceStart;
						lastLapMinutes = (int) (lapElapsed / 1000L / 60D);
						lastLapSeconds = (int) (lapElapsed / 1000D) % 60;
						lastLapCentis = (int) (lapElapsed / 100D);
					}

					if (gameMode == GAMEMODE_SURVIVAL) {
						// Survival speed climbs 0.0005 per frame-time unit and energy refills 0.1 per
						// unit up to 10. Energy below 0 ends the run: a win in world 1, otherwise
						// a loss.
						player.stats[3] += 0.0005D * frameTime;
						player.energy += 0.1D * frameTime;
						player.energy = Math.min(player.energy, 10F);
						if (player.energy < 0.0F) {
							playerFinished = true;
							if (LevelData.mode == 1)
								gameState = STATE_WON;
							else {
								gameState = STATE_LOST;
							}
						}
					}
					// Check when the player has completed a lap
					if (player.distance > RoadScene.horizonIndex) {
						// Standard mode restarts the clock every lap. The other modes keep one
						// clock for the whole race.
						if (gameMode == GAMEMODE_STANDARD)
							raceStart = 0L;
						// The finished lap time is kept so the HUD can blink it for the next 3 s.
						savedSeconds = lapSeconds;
						savedMinutes = lapMinutes;
						savedCentis = lapCentis;
						lapsDone++;
						// The first two levels of each world use the short lap count.
						if ((LevelData.currentLevel != 0 && LevelData.currentLevel != 1
								|| LevelData.mode != 0)
								&& (LevelData.currentTrack != 0 && LevelData.currentTrack != 1
								|| LevelData.mode != 1)) {
							// The last-lap sound plays when the lap just begun is the final one.
							// With lapGoalHard 4, that is after the third crossing.
							if (lapsDone + 1 == lapGoalHard
									&& gameMode == GAMEMODE_STANDARD)
								lastLapSound.playOnce(1.0F);
						} else if (lapsDone + 1 == lapGoal
								&& gameMode == GAMEMODE_STANDARD)
							lastLapSound.playOnce(1.0F);
						// The road's pitch and yaw are taken off before advance, and the road's
						// values after it are added back. This keeps bankAngle, camYaw and
						// camPitch continuous across the crossing.
						bankAngle -= player.road.pitch;
						camYaw -= player.road.yaw;
						camPitch += player.road.pitch;
						// advance is given the overshoot past horizonIndex.
						player.advance(player.distance - RoadScene.horizonIndex);
						bankAngle += player.road.pitch;
						camYaw += player.road.yaw;
						camPitch -= player.road.pitch;
						playerAhead = true;
						// Each enemy, and any missile it has in flight, is advanced by its own
						// overshoot. A single enemy still farther than the player clears
						// playerAhead.
						for (int i = 0; i < enemyCount; i++) {
							enemyCars[i].advance(enemyCars[i].distance
									- RoadScene.horizonIndex);
							if (enemyCars[i].missileInFlight)
								enemyCars[i].missile
										.advance(enemyCars[i].missile.distance
												- RoadScene.horizonIndex);
							if (enemyCars[i].distance > player.distance)
								playerAhead = false;
						}

						// When the player is not leading, the shown gap runs from leaderTime, when
						// the first enemy crossed, until now.
						if (!playerAhead) {
							long leaderGap = System.currentTimeMillis() - leaderTime;
							lastLapMinutes = (int) (leaderGap / 1000L / 60D);
							lastLapSeconds = (int) (leaderGap / 1000D) % 60;
							lastLapCentis = (int) (leaderGap / 100D);
						}
						// Cleared so that the first enemy to cross on the next lap sets it again.
						leaderTime = 0L;
						if (player.missileInFlight)
							player.missile.advance(player.missile.distance
									- RoadScene.horizonIndex);
					} else if ((LevelData.currentLevel != 0 && LevelData.currentLevel != 1
							|| LevelData.mode != 0)
							&& (LevelData.currentTrack != 0 && LevelData.currentTrack != 1
							|| LevelData.mode != 1)) {
						// Standard races end 16 segments before the line on the final lap. Here
						// levelScores gives the place needed to win: with a value of 3, finishing
						// second wins.
						if (gameMode == GAMEMODE_STANDARD
								&& lapsDone == lapGoalHard - 1
								&& player.distance > RoadScene.horizonIndex - 16) {
							raceOver = true;
							if (position <= LevelData.levelScores[LevelData.currentLevel])
								gameState = STATE_WON;
							else
								gameState = STATE_LOST;
						} else if (gameMode == GAMEMODE_CATCH_UP
								&& player.distance > enemyCars[0].distance + 30) {
							// Catch-up ends once the gap to the rival exceeds 30 in either
							// direction.
							gameState = STATE_WON;
						} else if (gameMode == GAMEMODE_CATCH_UP
								&& player.distance < enemyCars[0].distance - 30) {
							gameState = STATE_LOST;
							playerFinished = true;
						}
					} else if (gameMode == GAMEMODE_STANDARD
							&& lapsDone == lapGoal - 1
							&& player.distance > RoadScene.horizonIndex - 16) {
						raceOver = true;
						if (position <= LevelData.levelScores[LevelData.currentLevel])
							gameState = STATE_WON;
						else
							gameState = STATE_LOST;
					} else if (gameMode == GAMEMODE_CATCH_UP
							&& player.distance > enemyCars[0].distance + 30) {
						gameState = STATE_WON;
					} else if (gameMode == GAMEMODE_CATCH_UP
							&& player.distance < enemyCars[0].distance - 30) {
						gameState = STATE_LOST;
						playerFinished = true;
					}
				} else if (gameMode == GAMEMODE_SURVIVAL && playerFinished) {
					// A finished survival run shows smoke for the first 500 ms of elapsedMs, then
					// rolls on at a fixed speedScale with no input.
					if (elapsedMs < 500L)
						player.effects.play(CarFactory.smokeTexture);
					player.speedScale = 0.15F;
					steer = 0.0F;
					throttle = 0.0F;
				} else {
					// During the countdown and after a finish, the cars get no steering and no
					// throttle.
					steer = 0.0F;
					throttle = 0.0F;
				}

				// Countdown phase handling
				if (countdownPhase == -3 && countdownSub == 0
						&& timerElapsed(1, 2000L) && MusicPlayer.enabled)
					MusicPlayer.getPlayer().start();

				// Phases -3, -2 and -1 each play their spoken count once early in the phase. Phase
				// 0 plays the start sound.
				if (countdownPhase < 0 && elapsedMs < 500L
						&& timerElapsed(2, 600L)) {
					if (countdownPhase == -3)
						count3Sound.playOnce(1.0F);
					else if (countdownPhase == -2)
						count2Sound.playOnce(1.0F);
					else if (countdownPhase == -1)
						count1Sound.playOnce(1.0F);
				} else if (countdownPhase == 0 && countdownSub == 0
						&& elapsedMs > 100L
						&& timerElapsed(3, 3000L))
					startSound.playOnce(1.0F);

				// Volume rises with elapsedMs, so 500 ms into phase -3 the music plays at 0.5.
				if (countdownPhase == -3 && countdownSub == 0 && MusicPlayer.enabled)
					MusicPlayer.getPlayer().setVolume(
							elapsedMs / 1000F,
							elapsedMs / 1000F);
				if (countdownPhase == -2 && countdownSub == 0 && elapsedMs < 500L
						&& timerElapsed(2, 900L) && MusicPlayer.enabled)
					MusicPlayer.getPlayer().setVolume(1.0F, 1.0F);

				// Update player car physics
				// After the update, the engine loop's rate follows speed/1.5 clamped to 0.5..2. A
				// speed of 1.5 gives 1.0, and 4 gives 2.
				player.update(throttle, steer, frameTime);
				// Adjust engine sound pitch based on speed
				if (soundEngine != null)
					soundEngine.setRate(Math.min(2.0F,
							Math.max(0.5F, player.speed / 1.5F)));

				// Touching a track obstacle sets the player's speed.
				if (player.collidesWith(RoadScene.carSprites[0])
						|| player.collidesWith(RoadScene.carSprites[1])
						|| player.collidesWith(RoadScene.carSprites[2])) {
					// Obstacle sprite 2 also starts the sdm_light flash.
					if (player.collidesWith(RoadScene.carSprites[2])) {
						flashTick = 0;
						flashStep = 0;
					}
					// Any obstacle hit forces the speed to stats[3] plus 0.7. Enemies get plus 0.9
					// below.
					player.speed = 0.7F + player.stats[3];
					if (timerElapsed(4, 500L))
						accSound.play(1.0F);
				}

				// Counts enemies whose distance is above 0. When there are none, checkpointTime is
				// cleared.
				int enemiesAhead = 0;
				// Update enemy cars
				for (int i = 0; i < enemyCount; i++) {
					// Enemies steer with -5 times their lane offset, which is -10 or +10 for the
					// starting offsets.
					enemyCars[i].update(throttle, -5F * enemyCars[i].laneOffset,
							frameTime);
					if (enemyCars[i].collidesWith(RoadScene.carSprites[0])
							|| enemyCars[i].collidesWith(RoadScene.carSprites[1])
							|| enemyCars[i].collidesWith(RoadScene.carSprites[2]))
						enemyCars[i].speed = 0.9F + enemyCars[i].stats[3];
					// A quieter pass sound plays when an enemy 20 percent faster than the player
					// is between 2 behind and 3 ahead.
					if (enemyCars[i].speed > 1.2F * player.speed
							&& enemyCars[i].distance >= player.distance - 2
							&& enemyCars[i].distance <= player.distance + 3
							&& timerElapsed(9, 500L))
						accSound.play(0.75F);
					if (enemyCars[i].distance > 0)
						enemiesAhead++;
					// The first enemy past the line this lap stamps leaderTime, the start of the
					// gap shown to the player.
					if (enemyCars[i].distance > RoadScene.horizonIndex
							&& leaderTime == 0L)
						leaderTime = System.currentTimeMillis();
				}

				if (enemiesAhead == 0)
					checkpointTime = 0L;

				// Check for collisions between player and enemies
				for (int i = 0; i < enemyCount; i++) {
					// Each enemy is tested against the player, and a hit calls
					// ActivityHolder.vibrateOnCollision.
					if (enemyCars[i].checkCollision(player))
						ActivityHolder.vibrateOnCollision();
				}

				// Compute the player's race position
				if (!raceOver) {
					// Position is 1 plus the enemies ahead, with equal distances decided by
					// segmentPos. Enemies up to 2 units behind are not counted, but they are
					// checked for collisions against every later enemy.
					position = 1;
					// For whole-number distances, the first test matches only an enemy one unit
					// behind the player. An enemy at the same distance with a larger segmentPos
					// adds one place.
					for (int i = 0; i < enemyCount; i++)
						if (enemyCars[i].distance > player.distance - 2
								&& enemyCars[i].distance < player.distance + 0) {
							for (int j = i + 1; j < enemyCount; j++)
								enemyCars[i].checkCollision(enemyCars[j]);
						} else if (enemyCars[i].distance > player.distance
								|| enemyCars[i].distance == player.distance
								&& enemyCars[i].segmentPos > player.segmentPos)
							position++;
				}
				if (timerElapsed(10, 50L))
					CarFactory.updateCars();
			}
		}

		// Calculate camera bank angle based on road curvature
		float cameraContactRightSide = (float) player.road
				.lerpRightBound(player.segmentPos);
		// Example: with bankAngle 0, a right bound of 5 and frameTime 1, bankAngle moves to 1. The
		// factor is capped at 1, so a long frame snaps straight to the target.
		float bankDelta = -(bankAngle - cameraContactRightSide);
		bankAngle += Math.min(0.2F * frameTime, 1F) * bankDelta;
		// The wobble loses half its value per unit of frameTime.
		wobble -= 0.5D * wobble * frameTime;
		// Each frame removes half of camYaw, but never more than 0.5. Example: camYaw 4 at
		// frameTime 1 drops to 3.5.
		camYaw -= Math.max(Math.min(0.5D * camYaw * frameTime, 0.5D), -0.5D);
		camPitch -= Math.max(Math.min(0.5D * camPitch * frameTime, 0.5D), -0.5D);
		applyCamera(gl);

		// Draw the background model
		if (RoadScene.textured) {
			// Once the race is over the backdrop and camera are pinned near the finish line
			// (RoadScene.horizonIndex - 24 and - 16) instead of following the player.
			if (raceOver) {
				// After the finish, the sky takes the yaw and pitch at the start of the segment 24
				// before horizonIndex.
				RoadMesh segment = RoadScene.segmentAt(RoadScene.horizonIndex - 24);
				drawSkybox(gl, segment.yawAt(0.0F),
						segment.pitchAt(0.0F), 0.0F);
			} else
				drawSkybox(gl,
						(float) (-player.heading
								- player.road.lerpLeftBound(player.segmentPos)
								+ wobble), bankAngle, -player.roll / 12F);
		}

		// Enable the depth test for rendering the road scene
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// Ease the car toward the middle of the road, by an amount that depends on the sky type
		if (RoadScene.skyType == 2)
			player.laneOffset += Math.min(
					Math.max(0.94F * player.laneOffset - player.laneOffset, -0.35F), 0.35F);
		else 
			player.laneOffset += Math.min(
					Math.max(0.88F * player.laneOffset - player.laneOffset, -0.5F), 0.5F);
		
		// After the finish, the camera rests at the segment 16 before horizonIndex instead of
		// following the car.
		if (raceOver) {
			RoadScene.segmentAt(RoadScene.horizonIndex - 16).resetCamera(gl);
		} else
			player.road.applyCamera(gl, player.segmentPos, player.laneOffset,
					player.heading - wobble, -player.roll / 3F, -player.speedScale,
					bankAngle);
		// Set the light position
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { 1.0F, 0.25F, 0.3F, 0.0F }, 0);
		// Set lean angle based on bank
		player.sideLean = bankAngle;

		// Draw the road segments for the current view
		int viewSegment = player.distance;
		// After the finish, the road is drawn from 24 segments before horizonIndex.
		if (raceOver)
			viewSegment = RoadScene.horizonIndex - 24;
		// Render visible segments
		for (int segment = 2; segment < visibleCount; segment++) {
			// Segments are drawn far to near. Example: visibleCount 10 at segment 100 draws roads 106
			// down to 99 with fog on 106..103, and objects of 107 down to 100.
			if (!lowEnd && segment < visibleCount - 4)
				gl.glEnable(GL10.GL_FOG);
			// Each pass draws the road of one segment and then the objects of the segment one
			// farther, so both stay in far-to-near order.
			RoadScene.segmentAt(viewSegment + visibleCount - 2 - segment).draw(gl);
			// With lowEnd set, fog is never turned on.
			if (!lowEnd && segment < visibleCount - 4)
				gl.glDisable(GL10.GL_FOG);
			RoadScene.segmentAt(viewSegment + visibleCount - 2 - segment + 1).drawObjects(gl, true);
			RoadScene.segmentAt(viewSegment + visibleCount - 2 - segment + 1).drawObjects(gl, false);
		}

		// Render segments on or behind the car
		if (viewSegment - 2 + 1 >= 0) {
			// The segment one behind the view segment gets only its objects, and only when its
			// index is not negative.
			RoadScene.segmentAt(viewSegment - 2 + 1).drawObjects(gl, true);
			RoadScene.segmentAt(viewSegment - 2 + 1).drawObjects(gl, false);
		}

		// Knockout effect on the player's car
		if (elapsedMs < 500L && playerFinished)
			player.effects.play(CarFactory.sparkTexture);

		// Disable depth testing for overlay stuff like dashboard
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// The HUD, the results screen and the finish checks below are all skipped while
		// pauseRequested is set.
		if (!pauseRequested) {
			// Draw the dashboard / HUD
			applyCameraShake(gl);
			if (!raceOver && !playerFinished) {
				// Per-car offsets added to the shown speed.
				if (carType == 0)
					speedOffset = -55;

				if (carType == 1)
					speedOffset = -15;

				if (carType == 2)
					speedOffset = -5;

				if (carType == 3)
					speedOffset = 20;

				if (carType == 4)
					speedOffset = 46;
				
				dashPanel.drawAt(gl, 220, 150);
				TextCache.drawTextLayer(gl, "speed", 310, 168, 29, labelColor, 0);
				// The shown speed is 200 times player.speed, plus the offset when positive.
				// Example: car type 3 at 1.0 shows 220.
				int sp = (int) (200F * player.speed);
				drawSpeed(sp > 0 ? sp + speedOffset : sp, 4, 376, 196, numberColor, 2);
			}
			// The lower-left panel sits 120 pixels farther right in survival mode.
			if (gameMode == GAMEMODE_SURVIVAL)
				dashPanel.drawAt(gl, -480, -278);
			else
				dashPanel.drawAt(gl, -600, -278);
			if (gameMode == GAMEMODE_STANDARD) {
				TextCache.drawTextLayer(gl, "postion", -376, -182, 29, labelColor, 0);
				TextCache.drawNumberAt(gl, position, -314, -184, numberColor);
				if (!raceOver) {
					drawItemHud(gl);
					TextCache.drawTextLayer(gl, "Ring", -376, -228, 29, labelColor, 0);
					TextCache.drawNumberAt(gl, lapsDone + 1, -314, -230, numberColor);
					TextCache.drawTextLayer(gl, "/", -280, -226, 26, numberColor, 0);
					// Levels 0 and 1 of world 0 and tracks 0 and 1 of world 1 show lapGoal, which
					// is 2. All other races show lapGoalHard, which is 4.
					if ((LevelData.currentLevel != 0 && LevelData.currentLevel != 1
							|| LevelData.mode != 0)
							&& (LevelData.currentTrack != 0 && LevelData.currentTrack != 1
							|| LevelData.mode != 1)) {
						TextCache.drawNumberAt(gl, lapGoalHard, -254, -230, numberColor);
					} else
						TextCache.drawNumberAt(gl, lapGoal, -254, -230, numberColor);
				}
			}

			if (flashTick >= 0) {
				int blink = flashTick % 5;
				flashTick++;
				if (blink == 0)
					flashStep++;
				if (flashStep < 5)
					sprites.drawSpriteAt("sdm_light_0" + flashStep, -400, -280);
				else
					flashTick = -1;
			}

			// Up to and including the start phase, and once 500 ms have passed, the goal banner
			// for the level is drawn.
			if (countdownPhase <= 0 && countdownSub == 0) {
				pendingText.length();
				if (elapsedMs > 500L) {
					// World 0 levels up to index 21 take their goal type from trackModes. World 1
					// tracks up to index 7 take it from modeType.
					if (LevelData.mode == 0 && LevelData.currentLevel + 1 <= 22) {
						int mode = LevelData.trackModes[LevelData.currentLevel];
						if (mode == 0) {
							sprites.drawSpriteAt("o_huodeqian", -125, 10);
							Log.w("Car3dSd.lvlScore[Car3dSd.currentLvl]",
									LevelData.levelScores[LevelData.currentLevel] + "--" + LevelData.currentLevel);
							MenuRenderer.drawNumber(LevelData.levelScores[LevelData.currentLevel], 45, 10, "o_");
						}
						if (mode == 1) {
							sprites.drawSpriteAt("o_chaoguo", -190, 10);
							// Goal type 1 spells ten times the level's value, so 30 is shown as
							// 300.
							drawSpelledText(String.valueOf(
									LevelData.levelScores[LevelData.currentLevel] * 10), 25, "o_");
						}
						if (mode == 2) {
							sprites.drawSpriteAt("o_wusunhui", -190, 10);
							drawSpelledText(String.valueOf(
									LevelData.levelScores[LevelData.currentLevel]), 45, "o_");
						}
					}
					if (LevelData.mode == 1 && LevelData.currentTrack + 1 <= 8) {
						int mode = LevelData.modeType;
						if (mode == 0) {
							sprites.drawSpriteAt("o_huodeqian", -125, 10);
							MenuRenderer.drawNumber(LevelData.levelScores[LevelData.currentLevel], 45, 10, "o_");
						}
						if (mode == 1) {
							sprites.drawSpriteAt("o_chaoguo", -190, 10);
							drawSpelledText("300", 25, "o_");
						}
						if (mode == 2)
							sprites.drawSpriteAt("o_keep", -140, 10);
					}

					sprites.drawSpriteAt("o_tiaojian", -100, -50);
				}
			}
			// Reaching phase 0 shows the start light and turns the item buttons on.
			if (countdownPhase == 0 && countdownSub == 0) {
				itemsEnabled = true;
				startLights[0].drawAt(gl, -128, -190);
			}
			if (countdownPhase == -3 && countdownSub == 0)
				startLights[3].drawAt(gl, -64, -190);
			if (countdownPhase == -2 && countdownSub == 0)
				startLights[2].drawAt(gl, -64, -190);
			if (countdownPhase == -1 && countdownSub == 0)
				startLights[1].drawAt(gl, -64, -190);
			// Phases 1 to 3 record the steering value, and phase 4 compares all three with the
			// latest reading.
			if (countdownPhase == 1)
				tiltSample1 = lastTilt;
			if (countdownPhase == 2)
				tiltSample2 = lastTilt;
			if (countdownPhase == 3)
				tiltSample3 = lastTilt;

			// An unchanged tilt reading means the sensor does not work:
			// switch to touch control once.
			if (countdownPhase == 4
					&& tiltSample1 == lastTilt
					&& tiltSample2 == lastTilt
					&& tiltSample3 == lastTilt
					&& controlMode == 0
					&& ActivityHolder.getInt("qiehuan",
							0) != FLAG_AUTO_SWITCHED) {
				// The choice is saved, so touch mode also holds for later races and the check does
				// not run again.
				ActivityHolder.putInt("qiehuan", FLAG_AUTO_SWITCHED);
				ActivityHolder.putInt("controlMode", 1);
				controlMode = 1;
				tiltHintShown = true;
			}

			if (countdownPhase < 7 && tiltHintShown) {
				TextCache.drawTextLayer(gl, "Gravity sensing invalid", -120, -29, 40,
						numberColor, 0);
				TextCache.drawTextLayer(gl, "For you automatically switches to touch mode.",
						-180, 29, 40, numberColor, 0);
			}
			if (countdownPhase >= 7)
				tiltHintShown = false;

			// Draw the player's current item on screen
			if (player.item == CarEntity.ITEM_MISSILE && gameState == STATE_ACTIVE)
				missileSprite.drawAt(gl, 290, -40
						- (controlMode == 1 ? 80 : 0));
			else if (player.item == CarEntity.ITEM_MISSILE2
					&& gameState == STATE_ACTIVE)
				missile2Sprite.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
			else if (player.item == CarEntity.ITEM_MINE
					&& gameState == STATE_ACTIVE)
				trapSprite.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
			else if (player.item == CarEntity.ITEM_BOOST
					&& gameState == STATE_ACTIVE)
				boostIcon.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));

			// Survival HUD: score and energy bar.
			if (gameMode == GAMEMODE_SURVIVAL) {
				if (!raceOver)
					drawItemHud(gl);
				TextCache.drawTextLayer(gl, "score", -316, -224, 29, labelColor, 0);
				drawSpeed(elapsedScore, 6, -316, -194, numberColor, 0);
				// Example: energy 7 gives three highlight segments for i 0 to 2 and seven full
				// ones below them.
				for (int i = 0; i < 10; i++)
					if (i < 10F - player.energy)
						speedHighlight.drawAt(gl, -375, i * 6 - 224);
					else
						speedFull.drawAt(gl, -375, i * 6 - 224);

			}
			if (gameMode == GAMEMODE_CATCH_UP) {
				// Each distance adds the whole segment and the position within it. The gap is
				// shown as 10 times their difference, so 2.35 units show as 23.
				float myDistance = player.segmentPos + player.distance;
				float enemyDistance = enemyCars[0].distance + enemyCars[0].segmentPos;
				int distance = (int) (10D * Math.abs(myDistance - enemyDistance));
				if (myDistance > enemyDistance) {
					if (!raceOver)
						drawItemHud(gl);
					TextCache.drawTextLayer(gl, "distance", -376, -224, 29, numberColor, 0);
					drawSpeed(distance, 3, -376, -194, numberColor, 0);
				} else {
					if (!raceOver)
						drawItemHud(gl);
					TextCache.drawTextLayer(gl, "distance", -376, -224, 29, numberColor, 0);
					// When the player is behind the rival, the same figure uses colour 5 instead
					// of numberColor.
					drawSpeed(distance, 3, -376, -194, 5, 0);
				}
			}

			// Both branches show the results. The speed is zeroed unless a survival run already
			// stopped in the won state.
			if (playerFinished) {
				if (gameState == STATE_WON && player.speed == 0F
						&& gameMode == GAMEMODE_SURVIVAL)
					finishRace();
				else {
					player.speed = 0.0F;
					finishRace();
				}
			}
			if (gameState == STATE_PAUSED)
				TextCache.drawTextLayer(gl, "pause", -50, -24, 48, numberColor, 0);
			if (!raceOver) {
				// The lap panel and timer are hidden once the race is over.
				dashPanel.drawAt(gl, -590, 168);
				// Display lap time under certain conditions
				if (lapMinutes * 60 + lapSeconds <= 3 && lapsDone != 0
						&& gameMode == GAMEMODE_STANDARD) {
					// Blink the finished lap time every 500ms
					if (elapsedMs % 500L > 250L)
						drawTime(savedMinutes, savedSeconds, savedCentis, -376,
								196, numberColor, 0, 1);
				} else {
					drawTime(lapMinutes, lapSeconds, lapCentis,
							-376, 196, numberColor, 0, 1);
				}
			}
			// Show the gap time to the leader right after a lap
			if (gameMode == GAMEMODE_STANDARD && lapMinutes * 60 + lapSeconds < 3
					&& lapsDone > 0) {
				if ((LevelData.currentLevel != 0 && LevelData.currentLevel != 1
						|| LevelData.mode != 0)
						&& (LevelData.currentTrack != 0 && LevelData.currentTrack != 1
						|| LevelData.mode != 1)) {
					if (lapsDone + 1 == lapGoalHard && elapsedMs > 500L)
						TextCache.drawTextLayer(gl, "the last lap", -110, -24, 48,
								numberColor, 0);
					// The gap uses colour 5 when the player was behind the leader and colour 7
					// when the player led the lap.
					if (!playerAhead)
						drawTime(lastLapMinutes, lastLapSeconds,
								lastLapCentis, 0, -110, 5,
								1, 2);
					if (playerAhead)
						drawTime(lastLapMinutes, lastLapSeconds,
								lastLapCentis, 0, -110, 7,
								1, 3);
				} else {
					if (lapsDone + 1 == lapGoal && elapsedMs > 500L)
						TextCache.drawTextLayer(gl, "the last lap", -110, -24, 48,
								numberColor, 0);
					if (!playerAhead)
						drawTime(lastLapMinutes, lastLapSeconds,
								lastLapCentis, 0, -110, 5,
								1, 2);
					if (playerAhead)
						drawTime(lastLapMinutes, lastLapSeconds,
								lastLapCentis, 0, -110, 7,
								1, 3);
				}
			}
			// Handle game state transitions after race finish
			if (gameState == STATE_WON
					&& (gameMode == GAMEMODE_STANDARD || gameMode == GAMEMODE_CATCH_UP))
				finishRace();

			if (gameMode == GAMEMODE_SURVIVAL && LevelData.mode == 0) {
				boolean mustFinish = false;
				// A world 0 survival run ends when the score lies in the 300 above the target and its
				// last two digits are under 50. Example: target 5000 ends on 5001..5049 or
				// 5100..5149.
				if (elapsedScore > LevelData.levelScores[LevelData.currentLevel]
						&& elapsedScore < LevelData.levelScores[LevelData.currentLevel] + 300) {
					if ((elapsedScore % 100) < 50) {
						mustFinish = true;
					}
				}
				if (mustFinish) {
					player.speed = 0F;
					gameState = STATE_WON;
					finishRace();
				}
			}
			if (gameState == STATE_WON && player.speed == 0.0F
					&& !playerFinished && gameMode < 0)
				finishRace();

			// While raceOver holds and the state is not finished, the results overlay is redrawn
			// every frame through this call, unless the playerFinished branch above drew it.
			if (raceOver && gameState != STATE_WON && !playerFinished)
				finishRace();
			// The sprite is shown when the player strays beyond ±50 on heading while still racing.
			if ((player.heading >= 50F || player.heading <= -50F)
					&& gameState != STATE_WON && !raceOver
					&& !playerFinished)
				try {
					sprites
							.drawSpriteAt("lock1", -128, 0);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
		}
	}

	/**
	 * Set during the rebuild in onDrawFrame and cleared at the end of it.
	 */
	private static boolean restartPending = false;

	/**
	 * Handles the race finishing sequence: creates score display, bonus
	 * distribution, displays stars and updates player stats.
	 */
	private void finishRace() {
		// The race is marked over first, so later frames reach this method again through the
		// raceOver check in onDrawFrame.
		raceOver = true;
		GameView.computeResult();
		int raceScore = elapsedScore;
		int levelId;
		int worldId;
		// World 0 stores scores by level and world 1 by track.
		if (LevelData.mode == 0) {
			levelId = LevelData.currentLevel;
			worldId = 0;
		} else {
			levelId = LevelData.currentTrack;
			worldId = 1;
		}
		
		int difficulty = LevelData.modeType;
		if (!resultShown) {
			resultMinutes = GameView.minutes;
			resultSeconds = GameView.seconds;
			// The best-score key joins level or track, world, LevelData.mode and difficulty.
			// Example: level 3 of world 0 at difficulty 1 reads score3_0_0_1.
			savedScore = ActivityHolder.getInt(
					"score" + levelId + "_" + worldId + "_" + LevelData.mode
							+ "_" + difficulty, 0);
			totalSeconds = resultMinutes * 60 + resultSeconds;
			star1Name = "over_star_2";
			star2Name = "over_star_2";
			star3Name = "over_star_2";
			resultTick = 0;
			starCount = 0;
			moneyGain = 0;
			showGuo = true;
			// A fixed bonus between 65000 and 65555, picked once per results screen.
			bonusScore = Math.round(65000.0 + 555.0 * Math.random());
			// moneyGain was just set to 0, so this write leaves the balance unchanged.
			if (gameState == STATE_WON) {
				int money = ActivityHolder.getInt("money", -1);
				Log.w("money", money + "-------GiveMoney=" + moneyGain);
				ActivityHolder.putInt(
						"money",
						money + moneyGain);
			}
			resultShown = true;
		}
		// Seconds left under 10 minutes, floored at 0. Example: a 200 s race leaves 400.
		int s = 600 - totalSeconds;
		if (s <= 0)
			s = 0;
		if (gameMode == GAMEMODE_STANDARD) {
			// Example: 200 s and elapsedScore 500 gives 40500. A score of 65000 or more, or first
			// place, is replaced by the bonus.
			resultScore = s * 100 + raceScore;
			if (resultScore >= 65000 || position == 1)
				resultScore = (int) bonusScore;
		}
		if (gameMode == GAMEMODE_CATCH_UP) {
			// Example: 400 s left and a raceScore of 3000 give 45000.
			resultScore = s * 120 - raceScore;
		}
		if (gameMode == GAMEMODE_SURVIVAL) {
			// Survival divides in whole numbers before scaling. Example: 5000 over 60 s gives 83 *
			// 101 = 8383.
			resultScore = raceScore / totalSeconds * 101;
		}
		if (resultScore < 0)
			resultScore = 0;

		if (LevelData.mode == 0 && LevelData.currentLevel + 1 <= 22) {
			int nextLevel = LevelData.currentLevel + 1;
			ActivityHolder.getInt("sdunlock", -1);
			// In world 0 only the last index 21 (next level 22) selects the alternate finish sprite.
			// In world 1 only track 7 does.
			if (nextLevel > 21) {
				showGuo = false;
			}
		}
		if (LevelData.mode == 1 && LevelData.currentTrack + 1 <= 8) {
			if (LevelData.currentTrack + 1 > 7) {
				showGuo = false;
			}
		}
		// Either way, the item buttons stop working on the results screen.
		if (showGuo) {
			itemsEnabled = false;
			if (System.currentTimeMillis() - lastGuoTime >= 1000L) {
				lastGuoTime = System.currentTimeMillis();
				sprites.drawSpriteAt("over_guo0", -250, -270);
			} else {
				sprites.drawSpriteAt("over_guo1", -250, -270);
			}
		} else {
			itemsEnabled = false;
			sprites.drawSpriteAt("over_guo01", -250, -270);
		}

		// A new record, or the first stored score, on a won race shows the record light. The
		// stored best is then written with resultScore on every such frame.
		if ((resultScore > savedScore || savedScore == 0)
				&& gameState == STATE_WON) {
			sprites
					.drawSpriteAt("over_light_0" + lightFrame, -120, -280);
			sprites.drawSpriteAt("over_xinjilu", 50, -110);
			ActivityHolder.putInt(
					"score" + levelId + "_" + worldId + "_" + LevelData.mode
							+ "_" + difficulty, resultScore);
		}
		int starCap;
		if (gameState == STATE_WON) {
			if (gameMode == GAMEMODE_STANDARD) {
				// Standard wins get 3 stars for 65000 or more or for first place, 2 for 60000 to
				// 64999, and 1 otherwise. Since scores of 65000 or more were already replaced by
				// the bonus, only the bonus earns 3 stars.
				if (resultScore < 65000 && position != 1) {
					if (resultScore >= 60000 && resultScore < 65000) {
						resultText = "over_win2";
						starCap = 2;
					} else {
						resultText = "over_win1";
						starCap = 1;
					}
				} else {
					resultText = "over_win3";
					starCap = 3;
				}
			} else {
				// Other modes start at 0 and take their cap below.
				starCap = 0;
			}
			// Catch-up stars: 3 for 60000+, 2 for 55000..59999, else 1. Survival: 3 for 11000+, 2 for
			// 8000..10999.
			if (gameMode == GAMEMODE_CATCH_UP) {
				if (resultScore >= 60000) {
					resultText = "over_win3";
					starCap = 3;
				} else if (resultScore >= 55000
						&& resultScore < 60000) {
					resultText = "over_win2";
					starCap = 2;
				} else {
					resultText = "over_win1";
					starCap = 1;
				}
			}
			if (gameMode == GAMEMODE_SURVIVAL) {
				if (resultScore >= 11000) {
					resultText = "over_win3";
					starCap = 3;
				} else if (resultScore >= 8000
						&& resultScore < 11000) {
					resultText = "over_win2";
					starCap = 2;
				} else {
					resultText = "over_win1";
					starCap = 1;
				}
			}
			if (LevelData.mode == 0) {
				PriceTable priceTable = new PriceTable();
				if (gameMode == GAMEMODE_STANDARD) {
					// Prize row is levelId + 1. Columns 1..3 pay positions 1..3, column 10 the
					// catch-up win and column 0 a survival run. Position 4 or worse adds nothing, and
					// world 1 pays nothing.
					if (position == 1)
						moneyGain = priceTable.table[levelId + 1][1];
					if (position == 2)
						moneyGain = priceTable.table[levelId + 1][2];
					if (position == 3)
						moneyGain = priceTable.table[levelId + 1][3];
				}
				if (gameMode == GAMEMODE_CATCH_UP)
					moneyGain = priceTable.table[levelId + 1][10];
				if (gameMode == GAMEMODE_SURVIVAL) {
					Log.w("aaaaaaaa", (levelId + 1) + "-----" + priceTable.table[levelId + 1][10]);
					moneyGain = priceTable.table[levelId + 1][0];
				}
			} else {
				moneyGain = 0;
			}
			// Money is added once, on the first frame the gain is known.
			if (!moneyGiven) {
				if (gameState == STATE_WON) {
					int money = ActivityHolder.getInt(
							"money", -1);
					Log.w("money", money + "-------GiveMoney=" + moneyGain);
					ActivityHolder
							.putInt(
									"money",
									money + moneyGain);
				}
				moneyGiven = true;
			}
		} else {
			// A lost race shows the lost banner, a score of 0 and no stars.
			resultText = "over_lost";
			resultScore = 0;
			starCap = 0;
		}
		sprites.drawSpriteAt(star1Name, -150, -20);
		sprites.drawSpriteAt(star2Name, -50, -20);
		sprites.drawSpriteAt(star3Name, 50, -20);
		sprites.drawSpriteAt(resultText, -240, -210);
		sprites.drawSpriteAt("over_best", -205, -105);
		sprites.drawSpriteAt("over_now", -205, -78);
		sprites.drawSpriteAt("over_time", -205, -51);
		sprites.drawSpriteAt("over_money", -205, -24);
		MenuRenderer.drawNumber(savedScore, -105, -105, "over_");
		// displayScore climbs by 218 per frame at the end of this method until it reaches
		// resultScore. Example: from 10 it reaches 40500 in 186 frames.
		MenuRenderer.drawNumber(displayScore, -105, -78, "over_");
		MenuRenderer.drawChars(
				resultMinutes + ":" + resultSeconds, -145, -51, "over_");
		MenuRenderer.drawNumber(moneyGain, -105, -24, "over_");

		// Stars change over time
		int starPhase = resultTick % 15;
		// Every 15th frame one more star lights, up to starCap. Example: with a cap of 2, stars
		// light at frames 0 and 15 and the third never does.
		resultTick++;
		if (starPhase == 0)
			starCount++;
		if (starCount <= starCap) {
			if (starCount == 1)
				star1Name = "over_star_1";
			if (starCount == 2)
				star2Name = "over_star_1";
			if (starCount == 3)
				star3Name = "over_star_1";
		}
		if (resultTick > 1000)
			resultTick = starCap * starPhase + 1;
		// New record light animation
		int lightPhase = blinkTick % 5;
		blinkTick++;
		if (lightPhase == 0)
			lightFrame++;
		// The value 5 is reset within the same call, so only frames 1 to 4 are ever drawn.
		if (lightFrame == 5) {
			lightFrame = 1;
			blinkTick = 0;
		}
		// Count the displayed score up to the result
		if (displayScore < resultScore)
			displayScore += 218;
		else
			displayScore = resultScore;
	}
	
	// ---- Dashboard / HUD sprites ----
		private static TexturedSprite dashPanel;

		/**
		 * Rebuilds the track and each car's missile and mine while keeping positions and stats,
		 * then resumes sound and music. An active race comes back paused. Needs cars from an
		 * earlier restart.
		 */
		public static void restartRace(GL10 gl) {
			numberColor = 4;
			labelColor = 6;
			System.out.println("c'est parti, on recharge");
			System.out.println("allez hop, la piste");
			RoadScene.startTrack(levelIndex, gl);
			// Each car keeps its distance: it is reset, given a new missile and mine, and placed
			// back where it was.
			for (CarEntity car : cars) {
				CarFactory.reset(car);
				car.missile = CarFactory.create(5);
				car.missileRef = car.missile;
				car.mine = CarFactory.create(6);
				car.missile.stats[3] = 1.4F + player.stats[3];
				car.mine.stats[3] = 0.0F;
				car.setStartPos(car.distance);
			}

			// The scene is moved to the player's distance on the rebuilt track.
			RoadScene.setPosition(player.distance);
			if (soundEngine != null)
				soundEngine.stop();
			soundEngine = engineSound.playLoop();
			MusicPlayer.resume();
			System.out.println("jviens de relancer le moteur");
			if (gameState == STATE_ACTIVE)
				gameState = STATE_PAUSED;
		}
		
		/**
		 * Copies the four persisted item counts into itemCounts and into the counters that
		 * handleTouch checks, then draws each icon with its count and the control-mode icon. Modes
		 * other than 0 and 1 show no mode icon.
		 */
		private static void drawItemHud(GL10 gl) {
			itemCounts[3] = ActivityHolder.getInt("mines_num", 0);
			itemCounts[2] = ActivityHolder.getInt("miss2_num", 0);
			itemCounts[1] = ActivityHolder.getInt("miss_num", 0);
			itemCounts[0] = ActivityHolder.getInt("boost_num", 0);
			boostCount = itemCounts[0];
			missCount = itemCounts[1];
			miss2Count = itemCounts[2];
			minesCount = itemCounts[3];
			sprites.drawSpriteAt("ac_mines", 300, -220);
			TextCache.drawText(gl, String.valueOf(minesCount), 340, -175, 22,
					34);
			sprites.drawSpriteAt("ac_miss2", 200, -220);
			TextCache.drawText(gl, String.valueOf(miss2Count), 240, -175, 22,
					34);
			sprites.drawSpriteAt("ac_miss", 100, -220);
			TextCache.drawText(gl, String.valueOf(missCount), 140, -175, 22,
					34);
			sprites.drawSpriteAt("ac_boost", 0, -220);
			TextCache.drawText(gl, String.valueOf(boostCount), 40, -175, 22,
					34);
			if (controlMode == 0)
				sprites.drawSpriteAt("zhongli", -140, -250);
			else if (controlMode == 1)
				sprites.drawSpriteAt("chuping", -140, -250);
		}

		// Cool-down timestamps of the item buttons
		long lastMineTime;
		long lastMiss2Time;
		long lastMissileTime;
		long lastBoostTime;
		/**
		 * Item counts the buttons check, refreshed from storage by drawItemHud.
		 */
		private static int minesCount = 0;
		private static int miss2Count = 0;
		private static int missCount = 0;
		private static int boostCount = 0;
		
		/**
		 * Slots 0 to 3 hold the boost, missile, dual missile and mine counts. Slot 4 is not
		 * written in this class.
		 */
		public static int itemCounts[] = new int[5];
		
		/**
		 * Set to 1 while a purchase or switch dialog holds the pause. handleTouch does not resume
		 * the race while it is 1.
		 */
		public static int pendingAction = 0;
		/**
		 * Score shown on the results screen as it counts up to resultScore.
		 */
		public static int displayScore = 17;

		// Pause state and control mode

		public static int controlMode = 0;
		/**
		 * Labels for the switch dialog, set from controlMode before the dialog opens.
		 */
		public static String modeName;
		public static String otherModeName;

		/**
		 * Camera corrections added at each lap crossing and eased back toward 0 every frame.
		 */
		private static float camYaw = 0F;
		private static float camPitch = 0F;

		String pendingText = "";

		/**
		 * Track and mode of the last restart, copied from levelIndex and the mode.
		 */
		static int savedLevel = -365;
		static int savedTrack = -365;
		/**
		 * Time of the lap just finished, blinked on the HUD for 3 s after the crossing.
		 */
		private static int savedMinutes = 0;
		private static int savedSeconds = 0;
		private static int savedCentis = 0;

		/**
		 * Decays each frame. It is added to the sky yaw and subtracted from the camera heading.
		 */
		public static float wobble = 0F;

		// Live timer and lap timing
		public static int lapMinutes = 0;
		public static int lapSeconds = 0;
		private static int lapCentis = 0;
		/**
		 * Start of the current clock in ms. A value of 0 means not started, and it is set on the
		 * first racing frame.
		 */
		private static long raceStart = 0L;
		/**
		 * True when no enemy was farther than the player at the last lap crossing.
		 */
		private static boolean playerAhead = false;
		/**
		 * Time the first enemy passed the line this lap, or 0 when none has.
		 */
		private static long leaderTime = 0L;
		/**
		 * Stamp taken early in a lap the player led. It is cleared when no enemy has a distance
		 * above 0.
		 */
		private static long checkpointTime = 0L;

		/**
		 * The race clock's pause: on resume the race's time stamps move on by the time spent
		 * paused, so lap and race times leave it out. Created by each restart.
		 */
		public static LapTimer lapTimer;

		/**
		 * pausedAt 0 means not paused, so repeated pause calls keep the first stamp and repeated
		 * resume calls do nothing. Example: a pause from 10 000 to 12 500 ms moves a raceStart of
		 * 4 000 to 6 500, so the clock counts none of the pause.
		 */
		public static final class LapTimer {
			private long pausedAt = 0L;

			public void pause() {
				if (pausedAt == 0L)
					pausedAt = System.currentTimeMillis();
			}

			public void resume() {
				if (pausedAt == 0L)
					return;
				long pausedFor = System.currentTimeMillis() - pausedAt;
				pausedAt = 0L;
				// Stamps that are still 0 stay 0, so they keep meaning not started.
				if (raceStart != 0L)
					raceStart += pausedFor;
				if (leaderTime != 0L)
					leaderTime += pausedFor;
				if (checkpointTime != 0L)
					checkpointTime += pausedFor;
			}
		}
		/**
		 * Laps completed. The HUD shows lapsDone + 1 as the current lap.
		 */
		static int lapsDone = 0;
		private static int lastLapMinutes = 0;
		private static int lastLapSeconds = 0;
		private static int lastLapCentis = 0;
		
		static float trackDistance = 0F;
		static int lapCount = 0;
		/**
		 * Copied once when the class loads; later changes to RoadScene.visibleCount are not seen.
		 */
		static int visibleCount = RoadScene.visibleCount;
		public static float steerAngle = 0F;
		static float lineSpeed = 0F;
		static float tiltAngle = 0F;

		/**
		 * Laps per race: lapGoal for the first two levels or tracks of a world, lapGoalHard for
		 * the rest.
		 */
		static int lapGoal = 2;
		static int lapGoalHard = 4;
		static int baseSize = 16;

		/**
		 * Value used before any restart. Each restart sets it by mode.
		 */
		static int enemyCount = 4;
		public static int carCount = enemyCount + 1;
		private static CarEntity enemyCars[];
		/**
		 * Replaced on every restart by a car from CarFactory.
		 */
		public static CarEntity player = new CarEntity();
		/**
		 * Race placing, where 1 is first. It stops updating once raceOver is set.
		 */
		public static int position = 0;
		public static int elapsedScore = 0;
		public static int gameState = 1;

		static Sound startSound;
		static Sound count3Sound;
		static Sound count2Sound;
		static Sound count1Sound;
		static Sound menuSound;
		public static int playerLane = 0;
		/**
		 * Chosen car. Types above 4 are shifted by 2 when created, and types 0 to 4 choose the
		 * speed offset.
		 */
		public static int carType = 0;
		public static CarEntity cars[];
		/**
		 * Track passed to RoadScene.startTrack on each restart and on restartRace.
		 */
		public static int levelIndex = 0;
		static Sound lastLapSound;
		public static Sound accSound;

		/**
		 * Switches applyCamera to the closer in-car position, which also follows the car's roll.
		 */
		public static boolean cockpitView = false;
		public static boolean menuOpen = false;

		/**
		 * Set at the end of onSurfaceCreated, so later surface creations skip the sound loading.
		 */
		static boolean loaded = false;
		/**
		 * Read at restart: 0 standard, 1 catch-up, 2 survival.
		 */
		public static int gameMode = 1;
		public static boolean itemsEnabled;

		public static boolean raceOver = false;
		/**
		 * Handle of the looping engine sound. Its rate follows speed, and it is replaced at each
		 * restart.
		 */
		static SoundHandle soundEngine;
		static Sound engineSound;
		public static Sound booSound;
		static Sound windSound;
		public static Sound jetSound;
		static int numberColor = 0;
		static int labelColor = 0;
		/**
		 * Set when a run ends by running out of energy or by falling behind in catch-up. The car
		 * is stopped and the results are drawn every frame.
		 */
		public static boolean playerFinished = false;
		public static boolean started = false;
		/**
		 * Eased toward how far speed exceeds stats[3]. It pushes the camera back and zooms the
		 * HUD.
		 */
		public static float shakeX = 0F;
		public static float wobbleY = 0F;
		public static float jitterX = 0F;
		public static float jitterY = 0F;

		
		/**
		 * Adds this game's view to the base camera. The offsets are 16.16 fixed point, so -163840
		 * is -2.5 units and -131072 is -2. The view is tilted -170 degrees about x, then pulled
		 * back with speed.
		 */
		@Override
		public final void applyCamera(GL10 gl) {
			super.applyCamera(gl);
			if (cockpitView) {
				gl.glRotatef(player.roll * 0.5F, 0.0F, 0.0F, 1.0F);
				gl.glTranslatex(0, -32768, -131072);
			} else {
				gl.glTranslatex(0, -163840, -131072);
			}
			gl.glRotatef(-170F, 1.0F, 0.0F, 0.0F);
			if (!cockpitView)
				gl.glTranslatex(0, -45875, 6553);
			else
				gl.glTranslatex(0, 52428, -170393);
			// Above stats[3] + 0.2, shakeX eases by 0.3 per unit of frameTime toward speed + 0.5 -
			// stats[3]. Otherwise it decays by 60 percent per unit. Example: speed 2 with stats[3]
			// 1 targets 1.5.
			if (player.speed > 0.2F + player.stats[3])
				shakeX += 0.3D
						* (((player.speed + 0.5F) - player.stats[3]) - shakeX)
						* frameTime;
			else
				shakeX -= 0.6D * shakeX * frameTime;
			// Past 0.01, the camera moves 0.3 times shakeX along z. Example: shakeX 1.5 gives
			// -0.45 units, which is -29491 in fixed point.
			if (shakeX > 0.01D)
				gl.glTranslatex(0, 0,
						(int) (65536F * (0.3F * -shakeX)));
		}

		/**
		 * Loads everything the race draws and reports progress from 59 to 100 through
		 * Car3DActivity.loadProgress. Textures, sprites and cached text are rebuilt on every call.
		 * Sounds and enemyCars are set up only while loaded is false.
		 */
		@Override
		public final void onSurfaceCreated(GL10 gl) {
			// The two fonts are set up only when TextCache is not yet enabled.
			if (!TextCache.enabled)
				TextCache.init(new TextRenderer("car3d_ziti0.ttf"),
						new TextRenderer("car3d_ziti.ttf"));
			loadingSprite = new TexturedSprite(gl, 128, 128,
					appContext.getResources().openRawResource(
							R.drawable.loading), (byte) 0);
			zoomSprite = new TexturedSprite(gl, 320, 480,
					appContext.getResources().openRawResource(
							R.drawable.car3d_zoom));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = true;
			Car3DActivity.loadProgress = 59;
			// The countdown sheet is decoded as RGB_565 with dithering. If its config cannot be
			// reported, it is copied to ARGB_8888 before the cells are cut.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream countdownSheet = appContext.getResources().openRawResource(R.drawable.start321);
			Bitmap bitmap = BitmapFactory.decodeStream(countdownSheet, null, options);
			// The stream is closed after decoding, and a failure to close is ignored.
			try { countdownSheet.close(); } catch (IOException e) { }
			if (bitmap.getConfig() == null)
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			startLights = new TexturedSprite[4];
			startLights[0] = new TexturedSprite(gl, 256, 128,
					appContext.getResources().openRawResource(
							R.drawable.start), (byte) 0);
			// The cells at x 0, 64 and 128 become lights 3, 2 and 1.
			startLights[3] = new TexturedSprite(gl, 128, 128, bitmap, 0, 64,
					64);
			startLights[2] = new TexturedSprite(gl, 128, 128, bitmap, 64, 64,
					64);
			startLights[1] = new TexturedSprite(gl, 128, 128, bitmap, 128, 64,
					64);
			Car3DActivity.loadProgress = 60;
			speedFull = new TexturedSprite(gl, 40, 4, appContext
					.getResources().openRawResource(R.drawable.car3d_spbgie),
					(byte) 0);
			speedHighlight = new TexturedSprite(gl, 39, 3, appContext
					.getResources().openRawResource(R.drawable.duo), (byte) 0);
			missileSprite = new TexturedSprite(gl, 80, 80,
					appContext.getResources().openRawResource(
							R.drawable.it_daodan_ico), (byte) 0);
			missile2Sprite = new TexturedSprite(gl, 80, 80,
					appContext.getResources().openRawResource(
							R.drawable.it_daodan2_ico), (byte) 0);
			Car3DActivity.loadProgress = 61;
			trapSprite = new TexturedSprite(gl, 80, 80,
					appContext.getResources().openRawResource(
							R.drawable.it_dilei_ico), (byte) 0);
			boostIcon = new TexturedSprite(gl, 80, 80,
					appContext.getResources().openRawResource(
							R.drawable.it_jiasu_ico), (byte) 0);
			dashPanel = new TexturedSprite(gl, 400, 128,
					appContext.getResources().openRawResource(
							R.drawable.car3d_rect), (byte) 0);
			textureIds = new int[4];
			gl.glGenTextures(4, textureIds, 0);
			// The bitmap is recycled only after all three cells have been made from it.
			bitmap.recycle();
			Car3DActivity.loadProgress = 62;
			// MeshBuilder and CarFactory get the GL handle before any car is created.
			MeshBuilder.gl = gl;
			CarFactory.init(gl, appContext);
			// These names are the keys that drawSpriteAt uses throughout this class, such as the
			// over_ digits and the o_ characters.
			sprites.createSprite("lock1", R.drawable.turnwrong, 128, 0,
					256, 64);
			sprites.createSprite("ac_miss", R.drawable.it_daodan_ico, 100, 100, 64, 64);
			sprites.createSprite("ac_miss2", R.drawable.it_daodan2_ico, 100, 100, 64, 64);
			Car3DActivity.loadProgress = 63;
			sprites.createSprite("ac_mines", R.drawable.it_dilei_ico, 100, 100, 64, 64);
			sprites.createSprite("ac_boost", R.drawable.it_jiasu_ico, 100, 100, 64, 64);
			sprites.createSprite("ui_good", R.drawable.ui_good, 0, 0, 512, 128);
			sprites.createSprite("ui_perfect", R.drawable.ui_perfect, 0, 0, 512, 128);
			sprites.createSprite("ui_ordinary", R.drawable.ui_ordinary, 0, 0, 512, 128);
			sprites.createSprite("ui_failure", R.drawable.over_ui_failure, 0, 0, 512, 128);
			Car3DActivity.loadProgress = 64;
			sprites.createSprite("ui_star_01", R.drawable.over_star_1, 100, 100, 64, 64);
			sprites.createSprite("ui_star_02", R.drawable.over_star_2, 100, 100, 64, 64);
			sprites.createSprite("over_guo", R.drawable.over_guo, 100, 100, 512, 512);
			sprites.createSprite("over_guo01", R.drawable.over_guo01, 100, 100, 512, 512);
			sprites.createSprite("over_win1", R.drawable.over_ui_good, 100, 100, 512, 128);
			Car3DActivity.loadProgress = 65;
			sprites.createSprite("over_win2", R.drawable.over_ui_ordinary, 100, 100, 512, 128);
			sprites.createSprite("over_win3", R.drawable.over_ui_perfect, 100, 100, 512, 128);
			sprites.createSprite("over_lost", R.drawable.over_ui_failure, 100, 100, 512, 128);
			sprites.createSprite("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 128, 128);
			Car3DActivity.loadProgress = 66;
			sprites.createSprite("over_best", R.drawable.over_best, 100, 100, 128, 32);
			sprites.createSprite("over_now", R.drawable.over_now, 100, 100, 128, 32);
			sprites.createSprite("over_time", R.drawable.over_time, 100, 100, 128, 32);
			sprites.createSprite("over_money", R.drawable.over_money, 100, 100, 128, 32);
			Car3DActivity.loadProgress = 67;
			sprites.createSprite("over_star_1", R.drawable.over_star_1, 100, 100, 128, 128);
			sprites.createSprite("over_star_2", R.drawable.over_star_2, 100, 100, 128, 128);
			sprites.createSprite("over_0", R.drawable.over_0, 100, 100, 32, 32);
			sprites.createSprite("over_1", R.drawable.over_1, 100, 100, 32, 32);
			sprites.createSprite("over_2", R.drawable.over_2, 100, 100, 32, 32);
			sprites.createSprite("over_3", R.drawable.over_3, 100, 100, 32, 32);
			Car3DActivity.loadProgress = 68;
			sprites.createSprite("over_4", R.drawable.over_4, 100, 100, 32, 32);
			sprites.createSprite("over_5", R.drawable.over_5, 100, 100, 32, 32);
			sprites.createSprite("over_6", R.drawable.over_6, 100, 100, 32, 32);
			sprites.createSprite("over_7", R.drawable.over_7, 100, 100, 32, 32);
			Car3DActivity.loadProgress = 69;
			sprites.createSprite("over_8", R.drawable.over_8, 100, 100, 32, 32);
			sprites.createSprite("over_9", R.drawable.over_9, 100, 100, 32, 32);
			// over_: and over_. let drawChars print the minutes:seconds result time.
			sprites.createSprite("over_:", R.drawable.over_dot_01, 100, 100, 32, 32);
			sprites.createSprite("over_.", R.drawable.over_dot_02, 100, 100, 32, 32);
			Car3DActivity.loadProgress = 70;
			sprites.createSprite("over_light_01", R.drawable.over_light_01, 100, 100, 512, 512);
			sprites.createSprite("over_light_02", R.drawable.over_light_02, 100, 100, 512, 512);
			sprites.createSprite("over_light_03", R.drawable.over_light_03, 100, 100, 512, 512);
			sprites.createSprite("over_light_04", R.drawable.over_light_04, 100, 100, 512, 512);
			sprites.createSprite("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 128, 128);
			Car3DActivity.loadProgress = 71;
			sprites.createSprite("o_chaoguo", R.drawable.o_chaoguo, 100, 100, 256, 64);
			sprites.createSprite("o_huodeqian", R.drawable.o_huodeqian, 100, 100, 256, 64);
			sprites.createSprite("o_keep", R.drawable.o_keep, 100, 100, 256, 64);
			sprites.createSprite("o_tiaojian", R.drawable.o_tiaojian, 100, 100, 256, 64);
			sprites.createSprite("o_wusunhui", R.drawable.o_wusunhui, 100, 100, 256, 64);
			Car3DActivity.loadProgress = 72;
			sprites.createSprite("o_0", R.drawable.o_0, 100, 100, 64, 64);
			sprites.createSprite("o_1", R.drawable.o_1, 100, 100, 64, 64);
			sprites.createSprite("o_2", R.drawable.o_2, 100, 100, 64, 64);
			sprites.createSprite("o_3", R.drawable.o_3, 100, 100, 64, 64);
			sprites.createSprite("o_4", R.drawable.o_4, 100, 100, 64, 64);
			sprites.createSprite("o_5", R.drawable.o_5, 100, 100, 64, 64);
			Car3DActivity.loadProgress = 73;
			sprites.createSprite("o_6", R.drawable.o_6, 100, 100, 64, 64);
			sprites.createSprite("o_7", R.drawable.o_7, 100, 100, 64, 64);
			sprites.createSprite("o_8", R.drawable.o_8, 100, 100, 64, 64);
			sprites.createSprite("o_9", R.drawable.o_9, 100, 100, 64, 64);
			sprites.createSprite("o_m", R.drawable.o_m, 100, 100, 64, 64);
			Car3DActivity.loadProgress = 74;
			sprites.createSprite("sdm_light_01", R.drawable.sdm_light_01, 100, 100, 800, 555);
			sprites.createSprite("sdm_light_02", R.drawable.sdm_light_02, 100, 100, 800, 555);
			// sdm_light_03 and sdm_light_04 reuse the images of 01 and 02.
			sprites.createSprite("sdm_light_03", R.drawable.sdm_light_01, 100, 100, 800, 555);
			sprites.createSprite("sdm_light_04", R.drawable.sdm_light_02, 100, 100, 800, 555);
			sprites.createSprite("chuping", R.drawable.chuping, 100, 100, 128, 128);
			sprites.createSprite("zhongli", R.drawable.zhongli, 100, 100, 128, 128);
			sprites.createSprite("over_guo0", R.drawable.over_guo, 100, 100, 512, 512);
			sprites.createSprite("over_guo1", R.drawable.over_guo_1, 100, 100, 512, 512);
			Car3DActivity.loadProgress = 75;
			// Sounds load only once. A SoundManager is created if none exists yet.
			if (!loaded) {
				enemyCars = new CarEntity[enemyCount];
				if (SoundManager.instance == null)
					SoundManager.instance = new SoundManager();
				Car3DActivity.loadProgress = 76;
				menuSound = SoundManager.instance.load("car3d_caidan.mp3");
				startSound = SoundManager.instance.load("car3d_start.mp3");
				count3Sound = SoundManager.instance.load("car3d_3.mp3");
				count2Sound = SoundManager.instance.load("car3d_2.mp3");
				count1Sound = SoundManager.instance.load("car3d_1.mp3");
				Car3DActivity.loadProgress = 77;
				lastLapSound = SoundManager.instance.load("car3d_zuihouyiquan.mp3");
				accSound = SoundManager.instance.load("car3d_acc.mp3");
				engineSound = SoundManager.instance.load("car3d_fadong.mp3");
				booSound = SoundManager.instance.load("car3d_boo.mp3");
				Car3DActivity.loadProgress = 78;
				windSound = SoundManager.instance.load("car3d_fang.mp3");
				missileSound = SoundManager.instance.load("car3d_daodan.mp3");
				explodeSound = SoundManager.instance.load("car3d_baozha.mp3");
				jetSound = SoundManager.instance.load("car3d_jiasu.mp3");
				mineSound = SoundManager.instance.load("car3d_dilei.mp3");
				Car3DActivity.loadProgress = 79;
			}
			RoadScene.initSprites(gl);
			Car3DActivity.loadProgress = 80;
			// Renders digits 0 to 9 in three colours ahead of time, so the HUD numbers are already
			// cached when the race starts.
			for (int i = 0; i < 10; i++) {
				TextCache.drawNumber(gl, i, numberColor);
				TextCache.drawNumber(gl, i, 5);
				TextCache.drawNumber(gl, i, 7);
			}

			Car3DActivity.loadProgress = 81;
			// Renders the separators and labels the HUD uses ahead of time.
			TextCache.ensureText(gl, ".", 7, numberColor, 0);
			TextCache.ensureText(gl, ".", 7, 5, 0);
			TextCache.ensureText(gl, ".", 7, 7, 0);
			TextCache.ensureText(gl, "+", 31, 5, 0);
			TextCache.ensureText(gl, "-", 31, 7, 0);

			Car3DActivity.loadProgress = 82;
			TextCache.ensureText(gl, "/", 30, numberColor, 0);
			TextCache.ensureText(gl, "distance", 20, numberColor, 0);
			TextCache.ensureText(gl, "Ring", 24, numberColor, 0);
			TextCache.ensureText(gl, "Rank", 20, numberColor, 0);
			TextCache.ensureText(gl, "Score", 20, numberColor, 0);
			loaded = true;
			Car3DActivity.loadProgress = 100;
		}

		/**
		 * Adds to the base HUD transform: half the view offset, a zoom of 1 + 0.08 * shakeX once
		 * shakeX passes 0.1, and a random jitter while wobbleY is above 0.1. Otherwise the jitter
		 * fades by 1.6 per unit of frameTime. Example: shakeX 1.5 scales by 1.12.
		 */
		@Override
		public final void applyCameraShake(GL10 gl) {
			super.applyCameraShake(gl);
			// wobbleY loses 60 percent per unit of frameTime.
			wobbleY -= 0.6D * wobbleY * frameTime;
			gl.glTranslatex((int) (65536F * (viewOffsetX / 2.0F)),
					(int) (65536F * (viewOffsetY / 2.0F)), 0);
			if (shakeX > 0.1D)
				gl.glScalef(shakeX * 0.08F + 1.0F, shakeX * 0.08F + 1.0F,
						shakeX * 0.08F + 1.0F);
			if (wobbleY > 0.1D) {
				jitterX += (Math.random() - 0.5D) * 1.6D * frameTime;
				jitterY += (Math.random() - 0.5D) * 1.6D * frameTime;
			} else {
				jitterX -= jitterX * 1.6D * frameTime;
				jitterY -= jitterY * 1.6D * frameTime;
			}
			// The jitter is multiplied by 14 to get HUD units.
			gl.glTranslatef(14F * jitterX, 14F * jitterY, 0.0F);
		}

		/**
		 * Stores the context that onSurfaceCreated loads its resources from, so it must run before
		 * that callback.
		 */
		public RaceRenderer(Context context) {
			appContext = context;
		}

	}
