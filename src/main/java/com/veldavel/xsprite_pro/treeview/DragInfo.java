/*
 * Mutable drag state shared between DragListView and its TreeDragListener. Row positions start at
 * the row where the drag began, and each coordinate keeps its previous value so the direction of
 * movement can be read.
 */
package com.veldavel.xsprite_pro.treeview;

import android.widget.AdapterView;

public class DragInfo {
    /**
     * INVALID_POSITION (-1) while the finger is over no row.
     */
    public int hoverPosition;
    public int startPosition;
    public int previousPosition;
    public float y;
    public float previousY;
    public float x;
    public float previousX;
    public final DragListView listView;
    
    public DragInfo(DragListView listView, int fromPosition) {
        super();
        hoverPosition = AdapterView.INVALID_POSITION;
        startPosition = AdapterView.INVALID_POSITION;
        previousPosition = AdapterView.INVALID_POSITION;        
        this.listView = listView;
        this.previousPosition = fromPosition;
        this.startPosition = fromPosition;
        this.hoverPosition = fromPosition;
    }

    public boolean isMovingUp() {
        return previousY > y;
    }
    
    public boolean isMovingDown() {
        return previousY < y;
    }
    
    public boolean isOverItem() {
        // True for any row index of zero or more while the point is inside the list's width and
        // height.
        return !isOutOfBounds() && hoverPosition > AdapterView.INVALID_POSITION;
    }
    
    public boolean isOverNothing() {
        return !isOutOfBounds() && hoverPosition == AdapterView.INVALID_POSITION;
    }
    
    public boolean isOutOfBounds() {
        return x < 0 || y < 0 || x > listView.getWidth() || y > listView.getHeight();
    }
}
