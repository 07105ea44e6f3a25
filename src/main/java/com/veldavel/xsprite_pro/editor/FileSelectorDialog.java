/*
 * Modal file browser in which a FileBrowserAdapter lists a directory; tapping a folder navigates
 * into it and tapping a file toggles its selection. On OK, if the copy checkbox is visible and
 * checked, a FileListThread copies the selection into the start directory behind a progress dialog
 * and ProgressDismissTask closes both; otherwise the dialog just closes. Callers read getFiles or
 * getFirstFile afterwards and check isCancelled. FileSelectorListener and FileListThread share the
 * files list, startDir and the checkbox with this class.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.widgetlist.FileBrowserAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class FileSelectorDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public FileSelectorDialog(Context context, File dir, FileFilter filter) {
		super(context);
		startDir = dir;
		browser = new FileBrowserAdapter(context, dir, filter);
		browser.setListener(new FileSelectorListener(this));
	}

	public FileSelectorDialog(Context context, String dir, FileFilter filter) {
		// A null path yields a null start directory, which keeps the copy checkbox hidden.
		this(context, dir==null?null:new File(dir), filter);
	}

	public List getFiles() {
		// After a copy run this returns the copies; when that list is empty or absent it falls
		// back to the browser's current selection.
		if (files == null || files.size() == 0) {
			files = browser.getSelectedFiles();
		}
		return files;
	}
	
	public void loadAsync(Runnable callback) {
		new FileListThread(this, callback).start();
	}

	public File getFirstFile() {
		List selFiles = this.getFiles();
		if (selFiles == null || selFiles.size() == 0) {
			return null;
		}
		return (File) selFiles.get(0);
	}

	public boolean isRecursiveChecked() {
		// A hidden box counts as unchecked, even though it starts checked.
		return this.recursiveCheck.isChecked()
				&& (this.recursiveCheck.getVisibility() == View.VISIBLE);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void onBackPressed() {
		// Back walks up the directory tree first and closes the dialog only at the top.
		if (this.browser.canGoUp()) {
			this.browser.goUp();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			if (this.isRecursiveChecked() && startDir != null) {
				// copy the selection into the start directory, then close
				ProgressDialog progress = new ProgressDialog(this.getContext());
				progress.show();
				loadAsync(new ProgressDismissTask(this, progress));
			} else {
				this.dismiss();
			}
			break;
		case R.id.button_cancel:
			// The selection is cleared and the cancelled flag set before cancel(), so callers can
			// tell this path from OK.
			browser.clearSelection();
			this.cancelled = true;
			this.cancel();
			break;
		case R.id.button_up:
			browser.goUp();
			break;
		case R.id.button_go:
			if (this.pathInput.length() > 0) {
				this.browser.search(this.pathInput.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.file_selector_layout);
		ListView list = (ListView) this.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		this.findViewById(R.id.button_ok).setOnClickListener(this);
		this.findViewById(R.id.button_cancel).setOnClickListener(this);
		this.findViewById(R.id.button_go).setOnClickListener(this);
		this.findViewById(R.id.button_up).setOnClickListener(this);
		list.setAdapter(browser);
		list.setOnScrollListener(browser);
		this.recursiveCheck = (CheckBox) this.findViewById(R.id.checkBox1);
		recursiveCheck.setChecked(this.checkBoxDefault);
		// Same rule as FileSelectorListener: the box is hidden without a start directory or while
		// the browser already shows it.
		if (startDir == null || !startDir.isDirectory() ||
				this.browser.getDirectory().equals(startDir)){
			recursiveCheck.setVisibility(View.GONE);
		} else {
			recursiveCheck.setVisibility(View.VISIBLE);
		}
		this.pathInput = (EditText) this.findViewById(R.id.edit);
		this.pathInput.addTextChangedListener(new PathInputWatcher(this));
		this.setTitle(R.string.title_select_file);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		File f = this.browser.getFile(position);
		// Folders navigate; files toggle their selected state.
		if (f.isDirectory()) {
			this.browser.setDirectory(f);
		} else {
			browser.toggleSelection(position);
		}
	}

	private EditText pathInput;
	/**
	 * Null until a copy run or getFiles fills it; FileListThread and FileSelectorListener clear
	 * and refill it.
	 */
	List files;
	FileBrowserAdapter browser;
	File startDir;
	CheckBox recursiveCheck;
	private boolean checkBoxDefault = true;
	private boolean cancelled;
}
