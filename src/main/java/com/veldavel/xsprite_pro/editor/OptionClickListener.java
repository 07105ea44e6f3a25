/*
 * Sets an attribute to the font at the tapped position of a font list when an entry in a choice
 * dialog is picked.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;
import com.veldavel.xsprite_pro.widgetlist.FontListAdapter;

class OptionClickListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;
    private final AttributeItem target;
    private final FontListAdapter options;

    OptionClickListener(XWidgetEditorFragment fragment, AttributeItem target, FontListAdapter options) {
        this.target = target;
        this.options = options;
		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped entry, used directly as the font list position.
        target.setValue(options.getFont(which));
    }

}
