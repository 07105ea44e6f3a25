/*
 * Runs the floating sprite for skin slot 2 by overriding getServiceIndex.
 */
package com.veldavel.xsprite_pro;

public class FloatingService2 extends FloatingService0
{
	@Override
	public int getServiceIndex()
	{
		return 2;
	}
}
