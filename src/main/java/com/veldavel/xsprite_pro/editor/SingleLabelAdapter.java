/*
 * Variant of LabelAdapter that reads the command list and command-plus-description entries for its
 * key; LabelEditDialog uses it in single-line mode.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Context;

import java.util.List;

public class SingleLabelAdapter extends LabelAdapter {

    public SingleLabelAdapter(Context c, String key) {
        super(c, key);
    }

    @Override
    public String[] getEntry(int position) {
        return labels.getCommandAndDescription(key, position);
    }
    
    @Override
    public int getCount() {
        // A key with no commands gives zero rows.
        List<String> list = labels.getCommandNames(key);
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return this.getEntry(position);
    }
}
