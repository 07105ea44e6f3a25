/*
 * Contract for a tree model exposed as a flat list of visible nodes, with observer registration,
 * per-id node lookup, and expand, collapse and refresh operations.
 */
package com.veldavel.xsprite_pro.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * A tree model with methods for managing nodes and listeners.
 */
public interface TreeAdapterModel extends Serializable {

    void registerObserver(DataSetObserver observer);

    void unregisterObserver(DataSetObserver observer);

    int getCount();

    TreeNode getNodeInfo(Object id);

    void expand(Object id);

    void collapse(Object id);

    void refresh();

    List getVisibleNodes();
}
