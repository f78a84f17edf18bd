/*
 * Base class for things drawn on the road: a Billboard placed in a road segment's frame. Segments
 * draw their objects in two passes. Plain sprites draw in draw and additive ones only in
 * drawSecondPass, so each appears exactly once. placeAt adds the sprite to a segment's list and
 * records where. road and roadIndex give the frame it is drawn in, and CarEntity keeps them
 * current through advance.
 */
package com.dranovex.racing.speed.render;

import com.dranovex.racing.speed.engine.Vector3;

import javax.microedition.khronos.opengles.GL10;

/**
 * A billboard placed on road segments. One sprite may sit in the objects of several segments;
 * each segment sets road before drawing it. position is in the road's frame: x across the road,
 * y up, z along the segment (0..1), in road units.
 */
public class Sprite {

	public Billboard billboard;

	public boolean alwaysVisible;

	/** Additive sprites are drawn in the second pass with additive blending. */
	public boolean additive;

	public float scale = 1;

	public float originX;

	public float originY;

	/** 3 marks the finish line. */
	public int kind;

	/** Segment index of the last placeAt, -1 when not placed. */
	public int placedAt = -1;

	/** Segment of the last placeAt. */
	public RoadMesh placedSegment;

	public Vector3 position = new Vector3(0, 0, 0);

	public RoadMesh road;

	public int roadIndex;

	public void moveTo(double x, double y, double z) {
		position.set(x, y, z);
	}

	public void placeAt(int segment) {
		// placeAt never removes the sprite from an earlier segment, so repeated calls list it on
		// several segments; placedAt and placedSegment keep only the last one.
		placedSegment = RoadScene.segmentAt(segment);
		placedSegment.objects.add(this);
		placedAt = segment;
	}

	public void draw(GL10 gl) {
		// Additive sprites are skipped here, so they are not drawn twice when drawSecondPass draws
		// them.
		if (!additive)
			drawBillboard(gl);
	}

	public void drawSecondPass(GL10 gl) {
		if (additive) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			drawBillboard(gl);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Moves to position on road and turns into the road's frame there.
	 */
	void drawBillboard(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatex(road.xAt(position.x, position.y, position.z),
				road.yAt(position.x, position.y, position.z),
				road.zAt(position.x, position.y, position.z));
		// position.z is the fraction along the segment, so the yaw and pitch taken there match the
		// point just translated to.
		gl.glRotatef(-road.yawAt((float) position.z), 0, 1, 0);
		gl.glRotatef(-road.pitchAt((float) position.z), 1, 0, 0);
		gl.glScalef(scale, scale, scale);
		billboard.draw(gl);
		gl.glPopMatrix();
	}
}
