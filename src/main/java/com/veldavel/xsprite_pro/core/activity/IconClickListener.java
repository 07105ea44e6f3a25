/*
 * Clicking the icon opens a file dialog rooted at the widget's base directory and limited by
 * PngFileFilter; FolderDismissListener applies the pick when it closes.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.view.View;

import com.veldavel.xsprite_pro.editor.FileSelectorDialog;

class IconClickListener implements View.OnClickListener {
	final ShortcutCoreActivity activity;
	
	IconClickListener(ShortcutCoreActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		FileSelectorDialog xedit = new FileSelectorDialog(activity,activity.getWidgetInfo().getBaseDirectory(),new PngFileFilter(this));
		
		xedit.setOnDismissListener(new FolderDismissListener(this,xedit));
		xedit.show();
	}
}
