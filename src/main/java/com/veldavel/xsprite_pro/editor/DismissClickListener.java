package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

    DismissClickListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK in the delete dialog removes the selected node.
        fragment.editorHelper.deleteSelected();
    }

}
