/*
 * Applies a color chosen in a color picker as the preview background, acting only once the choice
 * is confirmed.
 */
package com.veldavel.xsprite_pro.editor;

class BackgroundColorListener implements ColorPickerCallback {
	final XWidgetEditorFragment fragment;

    BackgroundColorListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onColorChanged(int color) {
    }

    @Override
    public void onColorConfirmed(int color) {
        fragment.preview.setPreviewBgColor(color);
    }

}
