package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * After the toggle turns back, the control buttons return to the collapsed margin 0.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final XWidgetEditorFragment fragment;
	private final RelativeLayout.LayoutParams params;
	private final View view;

	HideAnimationListener(XWidgetEditorFragment fragment, RelativeLayout.LayoutParams params, View view) {
		this.fragment = fragment;
		this.params = params;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		params.rightMargin = 0;
		view.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
