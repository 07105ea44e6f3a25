/*
 * Runnable that TemplateCopyThread posts to the main handler after a template copy; it saves in
 * mode 1 and passes the callback on.
 */
package com.veldavel.xsprite_pro.editor;

class CallbackPoster implements Runnable {

	final TemplateCopyThread thread;

	
	private final Runnable callback;

	CallbackPoster(TemplateCopyThread templateCopyThread, Runnable callback2) {
		this.thread = templateCopyThread;
		callback = callback2;
	}

	@Override
	public void run() {
		thread.owner.save(1,
				callback);
	}
}
