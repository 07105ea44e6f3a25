/*
 * Lists the files of a widget folder through a FileBrowserAdapter, with menu actions to create a
 * file or folder and to delete selected entries. onCreate takes the start folder from the host
 * activity's "folderName" extra, falling back to the editor's widget directory, and builds the
 * adapter. The adapter is attached in onActivityCreated, after onViewCreated has found the list.
 * Back presses pass through handleBackPressed, which first leaves delete mode and then moves up a
 * directory. Item clicks and dialog buttons are handled by listener classes that receive this
 * fragment.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.widgetlist.FileBrowserAdapter;

import java.io.File;

public class WidgetFilesFragment extends Fragment {
	private EditorMarker marker;
	private ListView listView;
	FileBrowserAdapter fileAdapter;
	private File pendingFolder;

	private void initAdapter() {
		// The adapter is created once; pendingFolder is used once and cleared, so later calls
		// reopen the widget directory.
		if (fileAdapter == null) {
			fileAdapter = new FileBrowserAdapter(getActivity(), new File(EditorController.getInstance()
					.getWidgetDirectory()), null);
		}
		if (pendingFolder != null) {
			fileAdapter.setDirectory(pendingFolder);
			pendingFolder = null;
		} else {
			fileAdapter.setDirectory(new File(EditorController.getInstance().getWidgetDirectory()));
		}
		fileAdapter.setHomeDir(FileBrowserAdapter.sdcardRoot);
		fileAdapter.setMode(0);
		fileAdapter.setClearOnSelect(false);

	}

	public static WidgetFilesFragment newInstance(String folderName) {
		// Enables this fragment's options menu and stores folderName in its arguments.
		WidgetFilesFragment fragment = new WidgetFilesFragment();
		fragment.setHasOptionsMenu(true);
		Bundle args = new Bundle();
		args.putString("folderName", folderName);
		fragment.setArguments(args);
		return fragment;
	}

	// mode 3: multi-select for deleting, mode 0: browsing
	public int toggleDeleteMode() {
		// Uses optionsMenu, so it must not run before onCreateOptionsMenu. The delete action is
		// visible only in mode 3, and leaving that mode also clears the selection.
		if (fileAdapter.getMode() != 3) {
			fileAdapter.setMode(3);
			optionsMenu.findItem(R.id.action_file_delete).setVisible(true);
		} else {
			optionsMenu.findItem(R.id.action_file_delete).setVisible(false);
			fileAdapter.setMode(0);
			fileAdapter.clearSelection();
		}
		return fileAdapter.getMode();

	}

	/**
	 * 
	 * @return true 回退操作已经处理
	 */
	public boolean handleBackPressed() {
		// Order matters: delete mode is left first, then the adapter goes up a directory if it
		// can; false lets the activity handle the back press.
		boolean handled = true;
		if (fileAdapter.getMode() == 3) {
			toggleDeleteMode();
		} else if (fileAdapter.canGoUp()) {
			fileAdapter.goUp();
		} else {
			handled = false;
		}
		return handled;
	}

	public FileBrowserAdapter getFileAdapter() {
		return fileAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_widget_files, container, false);
		return view;
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the activity isn't an EditorMarker, marker stays null.
			marker = (EditorMarker) activity;
		} catch (ClassCastException e) {
			// the activity doesn't implement EditorMarker
		}

	}

	/**
	 * Set by onCreateOptionsMenu and used by toggleDeleteMode to show or hide the delete action.
	 */
	Menu optionsMenu;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		optionsMenu = menu;
		inflater.inflate(R.menu.file_fragment, menu);
		// group 1: item 1 makes a file, item 2 a folder (see onOptionsItemSelected)
		menu.add(1, 1, 0, R.string.menu_file_new);
		menu.add(1, 2, 0, R.string.menu_folder_new);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		// Both listeners receive the fragment so they can reach its adapter.
		listView.setOnItemClickListener(new WidgetFilesItemClickListener(this));
		listView.setOnItemLongClickListener(new WidgetFilesItemLongClickListener(this));

	}

	public void setPendingFolder(File pendingFolder) {
		this.pendingFolder = pendingFolder;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(R.string.Cancel, null);

		// Group 1 items open a name dialog; the listener gets the item so it can tell a new file
		// from a new folder.
		if (item.getGroupId() == 1) {
			final EditText editText = new EditText(getActivity());
			if (item.getItemId() == 1) {
				builder.setTitle(R.string.menu_file_new);

			} else {
				builder.setTitle(R.string.menu_folder_new);
			}
			builder.setView(editText);
			builder.setPositiveButton(R.string.OK, new CreateFileClickListener(this, editText, item));
			builder.show();

		}

		switch (item.getItemId()) {

		case R.id.action_file_delete:
			// alert dialog
			builder.setTitle(R.string.title_activity_xwidget_editor);
			builder.setMessage(R.string.msg_delete_file);
			// The selected entries are deleted only after the user confirms in this dialog.
			builder.setPositiveButton(R.string.OK, new DeleteFileClickListener(this));
			builder.show();

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The start folder is the skin folder named by the host activity's "folderName" intent
		// extra and is applied by initAdapter.
		String folderName = getActivity().getIntent().getStringExtra("folderName");
		if (folderName != null) {
			// The folder name is appended directly to the widgets root path string.
			pendingFolder = new File(XWLib.getWidgetsRootDir() + folderName);
		}
		// Runs before the view exists; the list receives the adapter later, in onActivityCreated.
		initAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView was found in onViewCreated, which runs before this. The adapter also serves as
		// the list's scroll listener.
		listView.setAdapter(fileAdapter);
		listView.setOnScrollListener(fileAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the host activity.
		marker = null;

	}
}
