/*
 * On click, asks the fragment to save the widget, passing along RetryRunnable, which reopens the
 * current widget folder.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

    RetryClickListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.saveWidget(new RetryRunnable(this));
    }

}
