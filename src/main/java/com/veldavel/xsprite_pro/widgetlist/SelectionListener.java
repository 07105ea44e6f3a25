/*
 * Callbacks reporting when loading starts or stops and how far it has progressed.
 */
package com.veldavel.xsprite_pro.widgetlist;

public interface SelectionListener {
	public void onLoadingChanged(boolean loading);
	public void onLoadingProgress(boolean flag, int progress, int max);
	
}
