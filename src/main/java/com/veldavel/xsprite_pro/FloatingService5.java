/*
 * Runs the floating sprite for skin slot 5 by overriding getServiceIndex.
 */
package com.veldavel.xsprite_pro;

public class FloatingService5 extends FloatingService0
{
	@Override
	public int getServiceIndex()
	{
		return 5;
	}
}
