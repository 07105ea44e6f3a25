/*
 * Refreshes an icon preview on spinner selection: the editor manager fits the source bitmap to the
 * selected option string and the image view shows the result.
 */
package com.veldavel.xsprite_pro.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final XWidgetEditorFragment fragment;
    private final ImageView imageView;
    private final Bitmap bitmap;
    private final Spinner spinner;

    SpinnerSelectListener(XWidgetEditorFragment fragment, ImageView imageView, Bitmap bitmap, Spinner spinner) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.spinner = spinner;
		this.fragment = fragment;
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Each refit starts from the original bitmap, not the last result, and the choice is read
        // from the spinner rather than from position.
        imageView.setImageBitmap(fragment.editorManager.fitBitmapToIcon(bitmap,
                (String) spinner.getSelectedItem()));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
