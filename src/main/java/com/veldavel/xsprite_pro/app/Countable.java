package com.veldavel.xsprite_pro.app;

/**
 * Anything that can report its index among its siblings through getIndex().
 */
public interface Countable {
	public int getIndex();
}
