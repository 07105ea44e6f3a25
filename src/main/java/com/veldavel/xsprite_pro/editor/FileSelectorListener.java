/*
 * When the browser reports a chosen file, syncs the up button with canGoUp and drops any copied
 * list so getFiles falls back to the live selection. It then reapplies the checkbox visibility
 * rule from onCreate.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.widgetlist.FileActionListener;
import com.veldavel.xsprite_pro.widgetlist.FileBrowserAdapter;

import java.io.File;

class FileSelectorListener implements FileActionListener {

	FileSelectorListener(FileSelectorDialog valve) {
		owner = valve;
	}

	@Override
	public void onFileChosen(FileBrowserAdapter browser, File f) {
		owner.findViewById(R.id. button_up).setEnabled(browser.canGoUp());
		if(owner.files!=null) {
			owner.files.clear();
		}
		if (owner.startDir == null || !owner.startDir.isDirectory() ||
				browser.getDirectory().equals(owner.startDir)){
			owner.recursiveCheck.setVisibility(View.GONE);
		} else {
			owner.recursiveCheck.setVisibility(View.VISIBLE);
		}
	}

	final FileSelectorDialog owner;
}
