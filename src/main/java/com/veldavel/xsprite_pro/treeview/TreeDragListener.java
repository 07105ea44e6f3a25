/*
 * Callbacks for dragging tree items: one supplies the bitmap drawn for a dragged view, and the
 * others report hovering, dropping and cancelling.
 */
package com.veldavel.xsprite_pro.treeview;

import android.graphics.Bitmap;
import android.view.View;

public interface TreeDragListener {
    public Bitmap createDragImage(View view, DragInfo info);

    public void onDrop(DragInfo info);

    public void onDragOver(DragInfo info);

    public void onDragCancel();
}
