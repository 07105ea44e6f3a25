package com.veldavel.xsprite_pro.editor;

/**
 * Portrait twin of LayoutPreviewRunnable: the preview gets the full width and the height above
 * the drawer.
 */
class UpdateViewBoundsRunnable implements Runnable {
	final XWidgetEditorFragment fragment;

	UpdateViewBoundsRunnable(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.preview.setViewBounds(0, 0, fragment.editorRoot.getWidth(),
				fragment.editorRoot.getHeight() - fragment.drawerParams.height);
	}
}
