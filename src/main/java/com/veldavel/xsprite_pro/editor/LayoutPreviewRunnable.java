/*
 * Fits the preview to the editor root's full height and its width minus the drawer's width, from
 * the top-left corner.
 */
package com.veldavel.xsprite_pro.editor;

class LayoutPreviewRunnable implements Runnable {
	final XWidgetEditorFragment fragment;

    LayoutPreviewRunnable(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.preview.setViewBounds(0, 0,
                fragment.editorRoot.getWidth() - fragment.drawerView.getWidth(),
                fragment.editorRoot.getHeight());
    }

}
