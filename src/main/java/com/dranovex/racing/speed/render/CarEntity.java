/*
 * A car or item actor that always sits in the object list of exactly one road segment, moved
 * between lists by advance. update is the per-frame step: it eases speed, heading and roll, moves
 * the car along and across the road, clamps it to the segment's bounds, hands out item-box items,
 * flies this car's missile, checks its armed mine and banks score for the player. The missile and
 * mine are separate CarEntity instances that fireItem puts on the road and the owner's update then
 * steers or tests. Hits go through hit, and draw and drawSecondPass place the body and shadow in
 * the segment's frame through moveOnto.
 */
package com.dranovex.racing.speed.render;

import com.dranovex.racing.speed.RaceRenderer;
import com.dranovex.racing.speed.engine.ActivityHolder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A car on the road, held in the objects of the segment it is on. distance is that segment's
 * index and segmentPos the part of it already driven (0..1); laneOffset is the place across the
 * road in road units (0 the middle, positive to the right), heading the car's angle against the
 * road in degrees and roll the body roll in degrees. stats is the car's CarConfig row: [1]
 * steering, [3] top speed, [4] acceleration. missile and mine are the car's items when fired or
 * laid (CarFactory models 5 and 6). Times are in frame-time units (BaseRenderer.frameTime).
 */
public final class CarEntity extends Sprite {

	/** Item codes of item; counts of the bought ones are in the prefs (RaceRenderer). */
	public static final int ITEM_MISSILE = 2;
	public static final int ITEM_MISSILE2 = 3;
	public static final int ITEM_MINE = 4;
	public static final int ITEM_BOOST = 5;

	/** Segments a speed of 1 drives in one frame-time unit. */
	private static final float SEGMENTS_PER_SPEED = 0.4F;

	/** Length of a segment in road units (RoadMesh segmentLength over 122880). */
	private static final float SEGMENT_LENGTH = 172880F / 122880F;

	/** Metres in a segment, so that the score follows the speedometer (200 km/h per speed unit). */
	private static final float METRES_PER_SEGMENT = 200F / 3.6F / 30F / SEGMENTS_PER_SPEED;

	/** Half a car's width in road units, and its length in segments. */
	private static final float HALF_WIDTH = 0.5F;
	private static final float LENGTH = 1.0F;

	public int item;
	public int distance;
	/** The player's car: it scores and feels the hits. */
	public boolean active;
	/** A missile of this car is in flight. */
	public boolean missileInFlight;
	public float laneOffset;
	public float energy;
	public float heading;
	public float roll;
	public float speedScale;
	public float segmentPos;
	public float sideLean;
	public float speed;
	public float[] stats = new float[5];
	public CarEntity missile;
	public CarEntity missileRef;
	public CarEntity mine;
	public final Effects effects = new Effects();

	/** CarFactory model and its meshes. */
	int model;
	Mesh body;
	Billboard shadowBoard;

	/** Cars the missile in flight still hits. */
	private int hits;
	/** This car, as a mine, lies on the road. */
	private boolean armed;
	/** Metres driven and not yet added to the score. */
	private float scoreCarry;

	/**
	 * Fires the held item. With tag "item", value is the item held afterwards (the one held
	 * before a bought item was fired); any other tag leaves none.
	 */
	public void fireItem(String tag, int value) {
		int fired = item;
		// The held item is read before it is replaced, so firing a bought item can restore the
		// item held before it.
		item = "item".equals(tag) ? value : 0;
		if (fired == ITEM_BOOST) {
			// The boost sets speed one above top speed, and update's easing then brings it back
			// down toward stats[3].
			speed = stats[3] + 1.0F;
			RaceRenderer.jetSound.playOnce(1.0F);
		} else if (fired == ITEM_MISSILE || fired == ITEM_MISSILE2) {
			missile.laneOffset = laneOffset;
			missile.segmentPos = segmentPos;
			missile.speed = missile.stats[3];
			// missile must be set before a missile item is fired. It starts at the owner's exact
			// place on the road.
			missile.advance(distance);
			// A dual missile carries two hits, and flyMissile ends the flight when they reach 0.
			hits = fired == ITEM_MISSILE2 ? 2 : 1;
			missileInFlight = true;
			RaceRenderer.missileSound.playOnce(1.0F);
		} else if (fired == ITEM_MINE) {
			mine.laneOffset = laneOffset;
			mine.segmentPos = segmentPos;
			mine.advance(distance);
			mine.armed = true;
			RaceRenderer.mineSound.playOnce(1.0F);
		}
	}

	/**
	 * Puts the car at the start of segment on the road, with no missile in flight.
	 */
	public void setStartPos(int segment) {
		segmentPos = 0;
		missileInFlight = false;
		// advance detaches the car first, so calling this again does not leave the car in two
		// segments' lists.
		advance(segment);
	}

	/**
	 * Moves the car to segment, out of its old segment's objects and into the new one's.
	 */
	public void advance(int segment) {
		// Detaching first keeps the car in one list only, even when advance is called with the
		// segment it is already on.
		detach();
		distance = segment;
		roadIndex = segment;
		road = RoadScene.segmentAt(segment);
		road.objects.add(this);
	}

	private void detach() {
		if (road != null)
			road.objects.remove(this);
	}

	/**
	 * One step of driving. The speed eases toward the top speed (none without throttle, which is
	 * 0 or 90) at the car's acceleration, the heading toward the steering (-30..30 from touch and
	 * keys) times the car's handling, bends turn the heading outward, and the car moves along its
	 * heading, across the road within its bounds and from segment to segment.
	 */
	public void update(float throttle, float steer, float dt) {
		// Each call closes part of the gap to the target speed. With stats[4] at 2 and dt at 1,
		// 20% of the gap closes. Math.min caps the factor at 1, so a long frame lands on the
		// target instead of overshooting. A throttle of 90 aims at stats[3], and 0 aims at 0.
		speed += (stats[3] * throttle / 90F - speed) * Math.min(1F, 0.1F * stats[4] * dt);
		// The target heading is 3 * stats[1] * steer; for example, stats[1] of 1 with steer 30
		// aims at 90 degrees. It closes 20% of the gap per frame unit.
		heading += (3F * stats[1] * steer - heading) * Math.min(1F, 0.2F * dt);
		roll += (0.3F * steer - roll) * Math.min(1F, 0.2F * dt);
		double headingRad = Math.toRadians(heading);
		float forward = SEGMENTS_PER_SPEED * speed * dt;
		// forward is in segments, and SEGMENT_LENGTH turns it into road units. For example, a
		// heading of 30 degrees with forward 1 moves laneOffset by about 0.70.
		laneOffset += (float) (forward * SEGMENT_LENGTH * Math.sin(headingRad));
		// The road turns under the car (yawScale degrees a segment), so in a bend the car heads
		// for the outside unless steered.
		heading += road.yawScale * forward;
		// Only the cosine share moves the car along the road. At a 90 degree heading it makes no
		// progress, and past that it goes backward, so follow steps back a segment.
		segmentPos += (float) (forward * Math.cos(headingRad));
		// This must run before the bound check, because follow may have changed road to a new
		// segment.
		follow();
		// Scraping a wall slows the car, turns it along the road and costs energy.
		float left = (float) road.lerpLeftBound(segmentPos) + HALF_WIDTH;
		float right = (float) road.lerpRightBound(segmentPos) - HALF_WIDTH;
		if (laneOffset < left || laneOffset > right) {
			// Clamping to left + 0.5 and right - 0.5 keeps both sides of the car inside the
			// segment's bounds.
			laneOffset = Math.max(left, Math.min(right, laneOffset));
			speed -= speed * Math.min(1F, 0.1F * dt);
			heading -= heading * Math.min(1F, 0.5F * dt);
			// The energy cost uses the speed already reduced on the line above.
			energy -= 0.5F * speed * dt;
		}
		// An item box gives a random item to a car holding none.
		if (item == 0 && collidesWith(RoadScene.itemSprite))
			item = ITEM_MISSILE + (int) (4 * Math.random());
		// The missile moves only inside its owner's update, one step per owner step.
		if (missileInFlight)
			flyMissile(dt);
		if (mine != null && mine.armed)
			for (CarEntity car : RaceRenderer.cars)
				if (car != this && mine.touches(car, LENGTH)) {
					mine.armed = false;
					mine.detach();
					car.hit();
					break;
				}
		if (active) {
			// scoreCarry keeps the fractions, so slow driving still scores. At 0.3 metres a frame,
			// the fourth frame reaches 1.2, adds 1 and keeps 0.2.
			scoreCarry += forward * METRES_PER_SEGMENT;
			RaceRenderer.elapsedScore += (int) scoreCarry;
			scoreCarry -= (int) scoreCarry;
		}
	}

	/** Carries segmentPos over into the next (or previous) segments. */
	private void follow() {
		// These are loops, so a step longer than a segment crosses several, and each advance moves
		// the car into the next segment's list.
		while (segmentPos >= 1F) {
			segmentPos -= 1F;
			advance(distance + 1);
		}
		while (segmentPos < 0F) {
			segmentPos += 1F;
			advance(distance - 1);
		}
	}

	/**
	 * The missile flies at its top speed, turns at once (its handling, stats[1], is 100) toward the
	 * nearest car ahead and hits it; a dual missile goes on to hit a second. It ends with no car
	 * ahead or out of view.
	 */
	private void flyMissile(float dt) {
		CarEntity target = null;
		// The target is the nearest car at or ahead of the missile along the road, not the nearest
		// to its owner, and the owner itself is left out.
		for (CarEntity car : RaceRenderer.cars)
			if (car != this
					&& car.distance + car.segmentPos >= missile.distance + missile.segmentPos
					&& (target == null || car.distance + car.segmentPos < target.distance
							+ target.segmentPos))
				target = car;
		// The flight ends when no car is ahead, or when the missile is more than visibleCount
		// segments ahead of its owner.
		if (target == null || missile.distance > distance + RoadScene.visibleCount) {
			missileInFlight = false;
			missile.detach();
			return;
		}
		// With stats[1] at 100, the factor is 0.01 * 100 * dt = dt, capped at 1, so one frame unit
		// puts the missile in the target's lane.
		missile.laneOffset += (target.laneOffset - missile.laneOffset)
				* Math.min(1F, 0.01F * missile.stats[1] * dt);
		float step = SEGMENTS_PER_SPEED * missile.speed * dt;
		// A hit when this step carries the missile up to the target, so a long step can't pass it.
		boolean reaches = missile.touches(target, step + LENGTH);
		missile.segmentPos += step;
		missile.follow();
		if (reaches) {
			target.hit();
			hits--;
			if (hits <= 0) {
				missileInFlight = false;
				missile.detach();
			}
		}
	}

	/** A missile or mine hit: the car loses most of its speed and energy, and sparks. */
	private void hit() {
		// The car keeps 30% of its speed: 2.0 drops to 0.6.
		speed *= 0.3F;
		roll += 30F;
		energy -= 3F;
		effects.play(CarFactory.sparkTexture);
		RaceRenderer.explodeSound.playOnce(1.0F);
		if (active) {
			RaceRenderer.wobbleY = 1F;
			ActivityHolder.vibrateOnCollision();
		}
	}

	/** True when other is within reach segments along the road and side by side with this car. */
	private boolean touches(CarEntity other, float reach) {
		// Along the road, both positions are segment index plus fraction. Across it, two cars
		// touch when they are closer than one full car width, 1 road unit.
		return Math.abs(distance + segmentPos - other.distance - other.segmentPos) < reach
				&& Math.abs(laneOffset - other.laneOffset) < 2 * HALF_WIDTH;
	}

	/**
	 * True when sprite (a boost pad or item box) lies on this car's segment, under the car.
	 */
	public boolean collidesWith(Sprite sprite) {
		return road.objects.contains(sprite) && Math.abs(laneOffset - sprite.position.x) < 1F;
	}

	/**
	 * Two cars touching are pushed apart across the road and the one behind loses speed; true
	 * when they touched.
	 */
	public boolean checkCollision(CarEntity other) {
		if (!touches(other, LENGTH))
			return false;
		// The overlap is split evenly between the two cars. Offsets 0.2 and 0.6 are 0.4 apart, so
		// the overlap is 0.6 and each moves 0.3, to -0.1 and 0.9, exactly 1 apart.
		float push = (2 * HALF_WIDTH - Math.abs(laneOffset - other.laneOffset)) / 2;
		if (laneOffset < other.laneOffset)
			push = -push;
		laneOffset += push;
		other.laneOffset -= push;
		// Only the car behind loses 10% of its speed; at an equal position, other is the one
		// slowed.
		if (distance + segmentPos < other.distance + other.segmentPos)
			speed *= 0.9F;
		else
			other.speed *= 0.9F;
		return true;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		moveOnto(gl);
		gl.glRotatef(roll, 0, 0, 1);
		// The box is seen from all sides.
		gl.glDisable(GL10.GL_CULL_FACE);
		body.draw(gl);
		gl.glEnable(GL10.GL_CULL_FACE);
		if (effects.life > 0)
			effects.draw(gl);
		gl.glPopMatrix();
	}

	/** The shadow under the car. */
	@Override
	public void drawSecondPass(GL10 gl) {
		gl.glPushMatrix();
		moveOnto(gl);
		// Half the quad's 32 length back, and a little above the road (y is down).
		gl.glTranslatex(0, -2458, -86432);
		shadowBoard.draw(gl);
		gl.glPopMatrix();
	}

	private void moveOnto(GL10 gl) {
		gl.glTranslatex(road.xAt(laneOffset, 0, segmentPos), road.yAt(laneOffset, 0, segmentPos),
				road.zAt(laneOffset, 0, segmentPos));
		// The car turns by the road's yaw plus its own heading, and then by the road's pitch, so
		// it sits in the segment's frame.
		gl.glRotatef(-road.yawAt(segmentPos) - heading, 0, 1, 0);
		gl.glRotatef(-road.pitchAt(segmentPos), 1, 0, 0);
	}

	/** Smoke and sparks shown at the car for 10 CarFactory.updateCars steps after each play. */
	public static final class Effects {

		int life;

		private Billboard board;

		public void play(int textureId) {
			// The billboard is made once on first use with a size of 24. Later plays only swap its
			// texture.
			if (board == null)
				board = new Billboard(0, 24, 24, textureId);
			board.setTexture(textureId);
			life = 10;
		}

		void draw(GL10 gl) {
			// Additive blending makes the effect glow. The normal alpha blend is restored
			// afterwards, because other drawing expects it.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			board.draw(gl);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}
