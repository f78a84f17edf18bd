/*
 * Builds one mesh and one shadow billboard per model, once per GL context, and shares them among
 * every CarEntity of that model. init must run after BaseRenderer.initialize, because loadTexture
 * uses the GL and context stored there. create and reset attach the shared meshes to a car, and
 * updateCars counts down each race car's effect life.
 */
package com.dranovex.racing.speed.render;

import android.content.Context;

import com.dranovex.racing.speed.CarConfig;
import com.dranovex.racing.speed.RaceRenderer;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.altarel.sp.ca.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Builds cars from the CarConfig rows: models 0..4, 7 and 8 are cars, 5 the missile and 6 the
 * mine. A model's shape is a plain box with the row's body texture over a flat shadow with the
 * row's shadow texture.
 */
public final class CarFactory {

	/** The meshes and textures are made for the current GL context; GameRenderer clears it. */
	public static boolean ready;

	public static final float[][] carStats = CarConfig.carStats;

	public static int smokeTexture;
	public static int sparkTexture;

	private static final Mesh[] bodies = new Mesh[9];
	private static final Billboard[] shadows = new Billboard[9];

	/**
	 * Box half width, height and half length per model, in Billboard vertex units.
	 */
	private static final int[][] sizes = { { 16, 12, 20 }, { 16, 12, 20 }, { 16, 12, 20 },
			{ 16, 12, 20 }, { 16, 12, 20 }, { 4, 4, 10 }, { 8, 3, 8 }, { 16, 12, 20 },
			{ 16, 12, 20 } };

	/**
	 * Once per GL context: the textures and meshes of every model.
	 */
	public static void init(GL10 gl, Context context) {
		// While ready stays true, init does nothing, so a new context gets fresh textures and
		// meshes only after ready is cleared.
		if (ready)
			return;
		for (int model = 0; model < bodies.length; model++) {
			bodies[model] = buildBox(gl, model,
					BaseRenderer.loadTexture(CarConfig.carTextures[model][1]));
			// The shadow size is 2.5 times the box half width: 16 gives 40, and the missile's 4
			// gives 10.
			shadows[model] = new Billboard(sizes[model][0] * 5 / 2,
					BaseRenderer.loadTexture(CarConfig.carTextures[model][0]));
		}
		smokeTexture = BaseRenderer.loadTexture(R.drawable.eau2);
		sparkTexture = BaseRenderer.loadTexture(R.drawable.shan2);
		ready = true;
	}

	/**
	 * Five faces (no bottom) of 4 vertices and 2 triangles each; y is flipped so the box stands
	 * up from the road, and the row's carOffsets entry shifts it along its length.
	 */
	private static Mesh buildBox(GL10 gl, int model, int textureId) {
		int w = sizes[model][0];
		int h = sizes[model][1];
		int l = sizes[model][2];
		int o = (int) CarConfig.carOffsets[model];
		int[][] faces = {
				{ -w, h, -l, w, h, -l, -w, h, l, w, h, l },
				{ -w, 0, -l, -w, h, -l, -w, 0, l, -w, h, l },
				{ w, 0, -l, w, h, -l, w, 0, l, w, h, l },
				{ -w, 0, -l, w, 0, -l, -w, h, -l, w, h, -l },
				{ -w, 0, l, w, 0, l, -w, h, l, w, h, l } };
		Mesh box = new Mesh(gl, 20, 10, textureId);
		// y is scaled by -3840 to flip the box upright. The u and v scale of 1024 turns a texture
		// coordinate of 64 into 65536, which is 1.0 in 16.16 fixed point.
		box.configure(3840, -3840, 5402, 1024, 1024);
		for (int f = 0; f < faces.length; f++) {
			int[] c = faces[f];
			box.addVertex(c[0], c[1], c[2] + o, 0, 0);
			box.addVertex(c[3], c[4], c[5] + o, 64, 0);
			box.addVertex(c[6], c[7], c[8] + o, 0, 64);
			box.addVertex(c[9], c[10], c[11] + o, 64, 64);
			// Each face's two triangles share vertices 1 and 2: (0,1,2) and (1,3,2) cover the
			// quad.
			box.addTriangle(4 * f, 4 * f + 1, 4 * f + 2);
			box.addTriangle(4 * f + 1, 4 * f + 3, 4 * f + 2);
		}
		box.upload();
		box.build();
		return box;
	}

	/**
	 * A new car of model with its own copy of the model's stats.
	 */
	public static CarEntity create(int model) {
		CarEntity car = new CarEntity();
		car.model = model;
		// The clone means a change to one car's stats, such as a boost, never touches the shared
		// CarConfig row.
		car.stats = carStats[model].clone();
		reset(car);
		return car;
	}

	/**
	 * Gives car its model's meshes of the current GL context.
	 */
	public static void reset(CarEntity car) {
		// Every car of a model shares these meshes; reset must be called again after init rebuilds
		// them for a new context.
		car.body = bodies[car.model];
		car.shadowBoard = shadows[car.model];
	}

	/**
	 * Every 50 ms (RaceRenderer): one step of the race cars' smoke and sparks.
	 */
	public static void updateCars() {
		for (CarEntity car : RaceRenderer.cars)
			if (car.effects.life > 0)
				car.effects.life--;
	}
}
