package com.veldavel.xsprite_pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for menu rows that inflates a divider layout for items captioned "-" and a caption
 * row for every other item. setItems must run before the list uses the adapter, because it
 * supplies both the data and the inflater.
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;

	/**
	 * the data of menu 菜单的数据列表
	 */
	private ArrayList items;

	/**
	 * the inflater layout for menu 装载菜单布局
	 */
	private LayoutInflater inflater;

	public MenuAdapter(Context c) {
		context = c;
	}

	/**
	 * Also creates the inflater, so getView cannot work until this has been called.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setItems has not been called yet.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be MenuItem2 instances, or this cast fails.
		MenuItem2 item = (MenuItem2) this.items.get(position);
		if (item != null) {
			if ("-".equals(item.caption)) {
				convertView = inflater.inflate(R.layout.menulist_div, null);
			} else {
				// A new view is inflated on every call and convertView is not reused; a null item
				// returns the passed convertView unchanged.
				MenuViewHolder holder = new MenuViewHolder(this);
				convertView = inflater.inflate(R.layout.menulist, null);
				holder.caption = (TextView) convertView.findViewById(R.id.caption);
				holder.caption.setText(item.caption);
			}
		}
		return convertView;
	}

}
