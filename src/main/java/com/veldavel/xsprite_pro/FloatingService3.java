/*
 * Runs the floating sprite for skin slot 3 by overriding getServiceIndex.
 */
package com.veldavel.xsprite_pro;

public class FloatingService3 extends FloatingService0
{
	@Override
	public int getServiceIndex()
	{
		return 3;
	}
}
