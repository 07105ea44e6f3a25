/*
 * Removes an overlay widget on long press, using the view's id as the overlay key.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;

class LongClickRemover implements View.OnLongClickListener {
	final WidgetOverlayManager overlay;

	LongClickRemover(WidgetOverlayManager widgetOverlay) {
		overlay = widgetOverlay;
	}

	@Override
	public boolean onLongClick(View view) {
		overlay.removeOverlay(view.getId());
		return true;
	}
}
