/*
 * Posted by finishLoad after a failed load; when run, it hands the exception to notifyError.
 */
package com.veldavel.xsprite_pro.app;

class ListenerErrorRunnable implements Runnable {
	private final Exception error;
	final AbstractWidget widget;

    ListenerErrorRunnable(AbstractWidget widget, Exception error) {
		this.widget = widget;
		this.error = error;
	}

    @Override
    public void run() {
		widget.notifyError(error);
	}
}
