package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * After the toggle's turn, slides the control buttons out by setting their right margin.
 */
class MarginAnimationListener implements Animation.AnimationListener {
	final XWidgetEditorFragment fragment;
	private final RelativeLayout.LayoutParams params;
	private final int margin;
	private final View view;

	MarginAnimationListener(XWidgetEditorFragment fragment, RelativeLayout.LayoutParams params, int margin, View view) {
		this.fragment = fragment;
		this.params = params;
		this.margin = margin;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		params.rightMargin = margin;
		view.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
