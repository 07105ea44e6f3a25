/*
 * Confirming the dialog creates a widget via the fragment, passing the stored path as both of the
 * first two arguments and null as the third.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;
    private final String path;

    ConfirmClickListener(XWidgetEditorFragment fragment, String path) {
        this.path = path;
		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.createWidget(path, path, null);
    }

}
