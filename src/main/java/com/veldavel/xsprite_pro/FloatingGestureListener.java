/*
 * Reacts to a confirmed single tap on the floating view, using the skinLoaded flag that
 * FloatingTouchListener sets on the shared FloatingService0. Depending on that flag, it either
 * opens FloatingConfigActivity or raises the service's speed.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FloatingService0 service;

	FloatingGestureListener(final FloatingService0 service) {
		super();
		this.service = service;
		return;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		// The touch listener clears skinLoaded on every press and sets it on release only after a
		// move of 10 px or more.
		if (!this.service.skinLoaded) {
			Intent configIntent = new Intent(this.service.getApplicationContext(),
					FloatingConfigActivity.class);
			configIntent.putExtra("skinFolder", this.service.skinName);
			configIntent.putExtra("mIndex", this.service.currentSkin);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.service.getApplicationContext().startActivity(configIntent);
		} else {
			FloatingService0 randint = this.service;
			int speed = randint.speed + 5;
			// For example, a speed of 10 becomes 15 plus randomInt(20).
			randint.speed = speed + randint.randomInt(20);
		}
		return super.onSingleTapConfirmed(motionEvent);
	}
}
