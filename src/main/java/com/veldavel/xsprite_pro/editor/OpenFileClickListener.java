package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;
import android.net.Uri;

class OpenFileClickListener implements DialogInterface.OnClickListener {
	final ExportResultTask parent;
    private final String filePath;

    OpenFileClickListener(ExportResultTask parent, String filePath) {
        this.filePath = filePath;
		this.parent = parent;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.fragment.hostCallback.openUri(Uri.parse("file://" + filePath));
    }

}
