/*
 * Runs the floating sprite for skin slot 1 by overriding getServiceIndex.
 */
package com.veldavel.xsprite_pro;

public class FloatingService1 extends FloatingService0
{
	@Override
	public int getServiceIndex()
	{
		return 1;
	}
}
