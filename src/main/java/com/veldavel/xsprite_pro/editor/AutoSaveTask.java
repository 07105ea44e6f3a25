/*
 * Timer task that, when run, saves only the XUL (mode 2), unless the controller's pendingSave flag
 * is set.
 */
package com.veldavel.xsprite_pro.editor;

import java.util.TimerTask;

class AutoSaveTask extends TimerTask {

	final EditorController owner;

	AutoSaveTask(EditorController editorController) {
		owner = editorController;
	}

	@Override
	public void run() {
		if (!owner.pendingSave) {
			owner.save(2);
		}
	}
}
