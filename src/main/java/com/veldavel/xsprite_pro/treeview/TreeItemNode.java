/*
 * Per-object tree state wrapping an XObject: TreeManager sets the expanded and loaded flags, and
 * the overridden queries answer from those flags or from the object's parent and children links.
 */
package com.veldavel.xsprite_pro.treeview;

import com.veldavel.xsprite_pro.render.XObject;

public class TreeItemNode extends TreeNode {
    private boolean expanded;
    private boolean loaded;
    private XObject node;
    public TreeItemNode(XObject id, int level, boolean isExpandable, boolean isLastChild,
            boolean isSelected) {
        super(id, level, isExpandable, isLastChild, isSelected);
        // The expanded flag is seeded from isLastChild and loaded from isSelected; TreeManager
        // passes isLastChild true only at depth 0 and isSelected always false.
        expanded = isLastChild;
        loaded = isSelected;
        node = id;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    
    @Override
	public boolean getSrc() {
		return node.getChildren().size() >0;
	}

	@Override
    public boolean loadInitialSrc() {
        // A parentless object returns true whatever its expanded flag says.
        return node.getParent() == null ? true : expanded;
    }

    @Override
    public boolean parseDigits() {
        return loaded;
    }

	/**
	 * Counts ancestors by walking getParent to null: a root gives 0, a grandchild of a root gives
	 * 2.
	 */
	@Override
	public int onParsed() {
    	XObject xo = node.getParent();
    	int depth = 0;
    	while(xo != null){
    		xo = xo.getParent();
    		depth++;
    	}
		return depth;
	}
	
	
}
