package com.veldavel.xsprite_pro.editor;

/**
 * Action-bar navigation callback that switches the editor activity to the folder at the selected
 * position and reports the event as handled.
 */
class NavigationListener implements android.support.v7.app.ActionBar.OnNavigationListener {

	final XWidgetEditorActivity activity;

	NavigationListener(XWidgetEditorActivity xWidgetEditorActivity) {
		activity = xWidgetEditorActivity;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		activity.switchFolder(itemPosition);
		return true;
	}
}
