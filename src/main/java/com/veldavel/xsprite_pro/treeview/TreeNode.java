package com.veldavel.xsprite_pro.treeview;

/**
 * State of one node in the tree view: its id, level, whether it has children, is visible and is
 * expanded. Subclasses override getSrc, loadInitialSrc, parseDigits and onParsed to report live
 * state; the is/get methods read through them.
 */
public class TreeNode {
    private final Object id;
    private final int level;
    private final boolean withChildren;
    private final boolean visible;
    private final boolean expanded;

    public TreeNode(Object id, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public Object getInfo() {
        return id;
    }

    public Object getValue() {
        return id;
    }

    /* has children */
    public boolean getSrc() {
        return withChildren;
    }

    /* visible */
    public boolean loadInitialSrc() {
        return visible;
    }

    /* expanded */
    public boolean parseDigits() {
        return expanded;
    }

    /* level */
    public int onParsed() {
        return level;
    }

    public boolean isExpandable() {
        return getSrc();
    }

    public boolean isVisible() {
        return loadInitialSrc();
    }

    public boolean isExpanded() {
        return parseDigits();
    }

    public int getLevel() {
        return onParsed();
    }

    @Override
    public String toString() {
        return "TreeNode[id=" + id + ", level=" + getLevel() + ", expanded=" + isExpanded() + "]";
    }
}
