package com.veldavel.xsprite_pro.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;

/**
 * Grid of type names (object or core tags), each with its icon and display name.
 */
class IconTextAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;

	IconTextAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public String getItemText(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.simple_icon_text_item, null);
			view.findViewById(R.id.dragger).setVisibility(View.GONE);
		}
		String tag = items[position];
		Drawable icon = ObjectTreeAdapter.getIconDrawable(tag);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(icon);
		((TextView) view.findViewById(R.id.text)).setText(ObjectTreeAdapter.formatName(tag));
		return view;
	}
}
