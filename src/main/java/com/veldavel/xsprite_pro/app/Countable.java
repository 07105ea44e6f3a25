package com.veldavel.xsprite_pro.app;

/**
 * Anything that can report a count through count().
 */
public interface Countable {
	public int count();
}
