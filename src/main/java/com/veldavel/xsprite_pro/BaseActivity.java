/*
 * Gives the action-bar screens a shared hook and context menu. Every content change ends in
 * onContentChanged, which calls onInitViews. The context menu reuses the options menu's inflation,
 * preparation and item handling.
 */
package com.veldavel.xsprite_pro;

import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of the screens with an action bar. onInitViews() runs once the content view is set, so
 * subclasses look their views up there. The "layout" view, when the layout has one, opens the
 * main menu as a context menu (imageMenuClicked).
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		onInitViews();
	}

	/**
	 * Subclasses that override this should call super, or the layout view is never registered for
	 * the context menu.
	 */
	public void onInitViews() {
		View menuView = findViewById(R.id.layout);
		if (menuView != null) {
			registerForContextMenu(menuView);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.main, menu);
		// Runs the options menu's preparation on the context menu too, so its items are shown or
		// hidden by the same rules.
		onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu holds the options menu's items, so they are handled the same way.
		return onOptionsItemSelected(item);
	}
}
