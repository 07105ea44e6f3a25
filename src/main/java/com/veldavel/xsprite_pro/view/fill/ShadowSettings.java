package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Color;

/**
 * Shadow parameters, disabled by default. Unset fields keep the values given here.
 */
public class ShadowSettings {
	public boolean enabled = false;
	public int color = Color.BLACK;
	public int angle = 45;
	public float distance = 0.65f;
	public float size = 0.3f;
	public int samples = 4;
	
	public ShadowSettings(){		
	}
}
