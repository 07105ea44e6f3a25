/*
 * Reports an export result: a non-null path opens a success dialog whose OK button opens the file,
 * and a null path shows an error toast.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.AlertDialog;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;

class ExportResultTask implements Runnable {
	final ExportFileTask parent;
    private final String filePath;

    ExportResultTask(ExportFileTask parent, String filePath) {
        this.filePath = filePath;
		this.parent = parent;
	}

    @Override
    public void run() {
		if (filePath != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.getActivity());
			builder.setTitle(R.string.msg_pkg_success);
			builder.setMessage(R.string.msg_view_file);
			builder.setPositiveButton(android.R.string.ok, new OpenFileClickListener(this,
					filePath));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		} else {
			Toast.makeText(parent.fragment.getActivity(), "Error", Toast.LENGTH_LONG).show();
		}
        // The progress dialog is cancelled in either branch, after the dialog or toast has been
        // shown.
        parent.fragment.progressDialog.cancel();
    }

}
