package com.veldavel.xsprite_pro.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * List view for a TreeAdapter. A row tap goes to the adapter's onItemClick.
 */
public class TreeViewList extends DragListView {

    TreeAdapter itemClickHandler;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a TreeAdapter can be set.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof TreeAdapter)) {
            throw new TreeViewException("The adapter is not of TreeAdapter type");
        }
        itemClickHandler = (TreeAdapter) adapter;
        super.setAdapter(adapter);
        setOnItemClickListener(new TreeItemClickListener(this));
    }

    public void scrollToItem(int pos, int offset) {
        scrollToPositionFromTop(pos, offset);
    }
}
