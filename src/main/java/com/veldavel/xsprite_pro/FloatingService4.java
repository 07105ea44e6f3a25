/*
 * Runs the floating sprite for skin slot 4 by overriding getServiceIndex.
 */
package com.veldavel.xsprite_pro;

public class FloatingService4 extends FloatingService0
{
	@Override
	public int getServiceIndex()
	{
		return 4;
	}
}
