/*
 * Builds the context menu for a tree-view item: inflates the object menu, hides the
 * move-into-parent entry, and when the long-pressed position is known selects that node and titles
 * the menu with its name.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.app.XmlConfigNode;

class ItemContextMenuListener implements View.OnCreateContextMenuListener {
	final XWidgetEditorFragment fragment;

    ItemContextMenuListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        fragment.getActivity().getMenuInflater().inflate(R.menu.editor_xobject_menu, menu);
        menu.findItem(R.id.menu_move_into_parent).setVisible(false);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // menuInfo may be absent or carry a negative position; then no node is selected and the
        // header stays unset.
        if (info != null && info.position >= 0) {
            fragment.editorHelper.selectItem((XmlConfigNode) fragment.treeViewAdapter
                    .getItem(info.position));
            menu.setHeaderTitle(fragment.editorHelper.getSelected().getName());
        }
    }

}
