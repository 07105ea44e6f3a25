package com.veldavel.xsprite_pro.editor;

/**
 * Runs after a new widget was written: opens it, and the info form follows once it has loaded.
 */
class WidgetCreatedCallback implements Runnable {
	final XWidgetEditorFragment fragment;
	private final String name;

	WidgetCreatedCallback(XWidgetEditorFragment fragment, String name) {
		this.fragment = fragment;
		this.name = name;
	}

	@Override
	public void run() {
		fragment.infoPending = true;
		fragment.openWidgetFolder(name);
	}
}
