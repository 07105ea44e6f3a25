/*
 * Callback for the stages of a widget load: start, success with the rendered bitmap, error,
 * cancellation and finish.
 */
package com.veldavel.xsprite_pro.app;

import android.graphics.Bitmap;

public interface XwidgetCallback {
	public void onStart(AbstractWidget widget);

	public void onSuccess(AbstractWidget widget, Bitmap bitmap);

	public void onError(AbstractWidget widget, Exception e);

	public void onFinish(AbstractWidget widget);

	public void onCancel(AbstractWidget widget);
}
