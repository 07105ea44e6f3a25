package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Color;

/**
 * Shadow parameters, disabled by default. Unset fields keep the values given here.
 */
public class ShadowSettings {
	public boolean enabled = false;
	public int color = Color.BLACK;
	// direction in degrees, distance in pixels, softness and opacity from 0 to 1
	public int width = 45;
	public float join = 0.65f;
	public float alpha = 0.3f;
	public float styleFlags = 0.6f;
	public int samples = 4;
	
	public ShadowSettings(){		
	}
}
