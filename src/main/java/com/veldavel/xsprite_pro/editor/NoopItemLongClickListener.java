/*
 * Ignores long clicks on items and returns false so the event is not consumed and the default
 * long-press handling still runs.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;

class NoopItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final XWidgetEditorFragment fragment;

    NoopItemLongClickListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        return false;
    }

}
