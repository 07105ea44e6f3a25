/*
 * List adapter over one key of the shared LangTable. The row count is the size of the names list,
 * and each row shows an entry's name and description in the platform's two-line item layout.
 * SingleLabelAdapter switches to the command lists by overriding getEntry and getCount.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldavel.xsprite_pro.editor.attribute.LangTable;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

    protected String key;
    
    protected LangTable labels = LangTable.getInstance();
    private Context context;
    private LayoutInflater inflater;

    public LabelAdapter(Context c, String key) {
        this.key = key;
        this.context = c;
        this.inflater = LayoutInflater.from(context);
    }
    
    public String[] getEntry(int position) {
        return labels.getNameAndDescription(key, position);
    }

    @Override
    public int getCount() {
        List<String> list = labels.getNames(key);
        // A key with no names gives zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView==null) {
    		// Recycled rows are reused; only new ones are inflated.
    		convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
    	}
    	TextView label = (TextView) convertView.findViewById(android.R.id.text1);
    	TextView desc = (TextView) convertView.findViewById(android.R.id.text2);
    	String[] entry = this.getEntry(position);
    	// Element 0 fills the title line and element 1 the description line.
    	label.setText(entry[0]);
    	desc.setText(entry[1]);
    	
        return convertView;
    }
}
