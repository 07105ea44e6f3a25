/*
 * Reopens the fragment's current widget folder, named by folderName, when the dialog button is
 * clicked.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

    ReloadClickListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openWidgetFolder(fragment.folderName);
    }

}
