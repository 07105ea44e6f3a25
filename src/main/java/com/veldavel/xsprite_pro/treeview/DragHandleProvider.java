package com.veldavel.xsprite_pro.treeview;

/**
 * The DragHandleProvider is an extension of the TreeDragListener that allows determining
 * the id of a drag handle element within a layout of the list item.
 */
public interface DragHandleProvider extends TreeDragListener {
    
    /**
     * Id of the view inside each row that starts a drag. DragListView treats 0 as no drag handle.
     */
    public int getDragHandleId();

}
