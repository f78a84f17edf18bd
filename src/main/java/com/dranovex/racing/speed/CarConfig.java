/*
 * Fixed per-car tables. carOffsets, carStats and carTextures each hold nine rows that line up by
 * index. The four colour arrays are RGBA with components from 0 to 1.
 */
package com.dranovex.racing.speed;

import com.altarel.sp.ca.R;

public final class CarConfig 
{
	/**
	 * One value per car, in the same order as the rows of carStats and carTextures.
	 */
	public static final float[] carOffsets = {0,0,5,5,-5,0,0,0,0};
	public static final float colorLight[] = {0.4235294f, 0.4784314f, 0.6078432f, 1.0f};
	public static final float colorGray[] = {0.5f, 0.5f, 0.5f, 1.0f};
	public static final float colorBlue[] = {0.4235294f, 0.4784314f, 0.6078432f, 1.0f};
	public static final float colorSilver[] = {0.5843138f, 0.5843138f, 0.6980392f, 1.0f};
	/**
	 * Five floats per car, indexed like carOffsets. Adding a car means adding a row here, in
	 * carTextures and in carOffsets.
	 */
	public static final float[][] carStats = {{6.5f, 0.17f, 0, 1.4f, 0.12f},
		{6.5f, 0.18f, 0, 1.5f, 0.15f}, 
		{6.4f, 0.19f, 0, 1.65f, 0.13f}, 
		{6, 0.18f, 0, 1.75f, 0.16f}, 
		{6, 0.19f, 0, 1.85f, 0.18f}, 
		{6, 100.22f, 0, 3.5f, 0.3f}, 
		{6, 0, 0, 3.5f, 0.3f},

		{6, 0.19f, 0, 2.15f, 0.18f}, 
		{6, 0.19f, 0, 2.35f, 0.18f},
		};
	/**
	 * Three drawable resource ids per car; several cars share the same first or third texture.
	 */
	public static final int[][] carTextures = 
	{
		{R.drawable.car3d_lansh, R.drawable.car3d_lan, R.drawable.eau2},
		{R.drawable.car3d_huangsh, R.drawable.car3d_huang, R.drawable.eau2},
		{R.drawable.car3d_car3sh, R.drawable.car3d_hong, R.drawable.eau2},
		{R.drawable.car3d_car4sh, R.drawable.car3d_hei, R.drawable.eau2},
		{R.drawable.car3d_huangsh, R.drawable.car3d_bai, R.drawable.eau2},
		{R.drawable.car3d_huangsh, R.drawable.duo, R.drawable.shan2},
		{R.drawable.car3d_car4sh, R.drawable.duo, R.drawable.car3d_red},
		{R.drawable.car3d_car3sh, R.drawable.car3d_fll, R.drawable.eau2},
		{R.drawable.car3d_huangsh, R.drawable.car3d_bad, R.drawable.eau2}
	};
}
