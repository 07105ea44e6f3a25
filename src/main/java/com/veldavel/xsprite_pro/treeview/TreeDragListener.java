package com.veldavel.xsprite_pro.treeview;

import android.graphics.Bitmap;
import android.view.View;

public interface TreeDragListener {
    public Bitmap createDragImage(View view, DragInfo info);

    public void onDragStart(DragInfo info);

    public void onDragEnd(DragInfo info);

    public void onDragCancel();
}
