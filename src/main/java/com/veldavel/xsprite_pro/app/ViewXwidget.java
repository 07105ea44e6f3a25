/*
 * Ties a widget to its XwidgetView: a changed area reported by the widget invalidates that
 * rectangle of the view, or the whole view when the rectangle is null.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.graphics.Rect;

public class ViewXwidget extends AbstractWidget {
	final XwidgetView view;
	public ViewXwidget(XwidgetView widgetView, Context context, String skinFolder,
			int id) {
		super(context, skinFolder, id);
        view = widgetView;
	}

	@Override
	public void onClip(Rect rect) {
		if (rect != null) {
			view.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			view.postInvalidate();
		}
	}
}
