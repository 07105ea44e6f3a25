/*
 * Click handler that TreeAdapter attaches to a row's icon area. It reads the node-info and
 * position tags that setupItemLayout stored on the view and toggles that node.
 */
package com.veldavel.xsprite_pro.treeview;

import android.view.View;

import com.veldavel.xsprite_pro.R;

class ItemClickListener implements View.OnClickListener {

    final TreeAdapter adapter;
    
    ItemClickListener(TreeAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.key_node_info);
        int position = ((Integer)v.getTag(R.id.key_position)).intValue();
        if(tag!=null) {
            adapter.toggleNode(tag, position);
        }
    }

}
