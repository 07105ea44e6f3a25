/*
 * Runs when the file selector closes: takes the first chosen file and stores its path relative to
 * the chooser's root folder; closing with no choice leaves the value unchanged.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.DialogInterface;
import android.util.Log;

import com.veldavel.xsprite_pro.editor.FileSelectorDialog;
import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;

class FileDismissListener implements DialogInterface.OnDismissListener {
	private final AttributeItem owner;
	private final String folder;

	FileDismissListener(AttributeItem attributeItem, String folder) {
		owner = attributeItem;
		this.folder = folder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		FileSelectorDialog fileSelectorDialog = (FileSelectorDialog)dialog;
		File file = fileSelectorDialog.getFirstFile();
		Log.d("XAttribute","sel file="+file);
		if(file != null)
			owner.setValue(FileUtils.toRelativePath(file.getAbsolutePath(), folder));
	}
}
