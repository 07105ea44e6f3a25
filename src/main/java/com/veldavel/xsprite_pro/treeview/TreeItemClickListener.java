/*
 * Forwards list row clicks to the tree view's click handler, passing the row view's tag as the
 * item, and scrolls the list to that row only when the handler returns true.
 */
package com.veldavel.xsprite_pro.treeview;

import android.view.View;
import android.widget.AdapterView;

class TreeItemClickListener implements AdapterView.OnItemClickListener {

    final TreeViewList treeView;
    
    TreeItemClickListener(TreeViewList treeView){
    	this.treeView = treeView;
    }
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(treeView.itemClickHandler.onItemClick(view, view.getTag(), position)){
			treeView.scrollToItem(position, 40);
		}
	}

}
