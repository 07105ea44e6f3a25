/*
 * Removes the selected template from the adapter's item list and notifies the adapter so the grid
 * redraws without it.
 */
package com.veldavel.xsprite_pro.editor;

class RemoveItemTask implements Runnable {
	final XWidgetEditorFragment fragment;

    RemoveItemTask(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.templateAdapter.getItems()
                .remove(fragment.templateAdapter.getSelectedIndex());
        fragment.templateAdapter.notifyDataSetChanged();
    }

}
