/*
 * Applies the image picked in the file dialog once it closes: unless the dialog was cancelled, the
 * first chosen file's path is stored relative to the widget's base directory and its image is
 * shown in the icon view.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.content.DialogInterface;

import com.veldavel.xsprite_pro.editor.FileSelectorDialog;
import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;

class FolderDismissListener implements DialogInterface.OnDismissListener {
	final IconClickListener parent;
	private final FileSelectorDialog editor;
	
	FolderDismissListener(IconClickListener parent,FileSelectorDialog editor) {
		  this.parent=parent;
		  this.editor=editor;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(!editor.isCancelled()){
			File f=editor.getFirstFile();
			// With no file chosen, the earlier path and icon stay as they were.
			if(f!=null){
				parent.activity.selectedPath=FileUtils.makeRelativePath(f.getAbsolutePath(), parent.activity.getWidgetInfo().getBaseDirectory());
				parent.activity.iconView.setImageBitmap(parent.activity.getWidgetInfo().loadImage(parent.activity.selectedPath));
			}
		}
	}
}
