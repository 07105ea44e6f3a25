package com.veldavel.xsprite_pro.treeview;

/**
 * An interface that provides methods that get notifications 
 * when a TreeView node is expanded or collapsed.
 */
public interface NodeExpandListener {

    /**
     * Called after the model has expanded the node. position is the row that was tapped.
     */
    public void onExpanded(Object node, TreeNode info, int position);

    /**
     * Called after the model has collapsed the node.
     */
    public void onCollapsed(Object node, TreeNode info, int position);

}
