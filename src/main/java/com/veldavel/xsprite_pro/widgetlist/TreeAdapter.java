/*
 * Presents an AbstractWidget as a three-group expandable list: group 0 lists getCores, group 1
 * getPendingElements and group 2 getOverlays, each child being an XmlConfigNode. Group and child
 * views are rebuilt from the source on every call, so setSource and setSelected only need to
 * trigger notifyDataSetChanged. One child at a time is marked selected by its group and child
 * position, and its group title is coloured as well.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.DrawableRes;
import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.MenuItem2;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.List;

public class TreeAdapter extends BaseExpandableListAdapter {
	private AbstractWidget source;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means nothing is selected; setSelected always stores both positions together.
	 */
	private int selectedGroup=-1;
	private int selectedChild=-1;
	public TreeAdapter(AbstractWidget widget, Context ctx){
		source = widget;
		this.context=ctx;
		inflater = LayoutInflater.from(ctx);
	}
	public int getSelectedGroup(){
		return selectedGroup;
	}
	/**
	 * Returns null for an out-of-range child or for a group outside 0 to 2 instead of throwing.
	 */
	public XmlConfigNode getChildItem(int group, int child){
		List list = getChildList(group);
		return (list!=null&&child>=0&&child<list.size())?(XmlConfigNode) list.get(child):null;
	}
	/**
	 * Positions 0 to 2 map to the three source lists; any other group or a null source yields
	 * null.
	 */
	public List getChildList(int group){
		if(source!=null){
			switch(group){
			case 0: return source.getCores();
			case 1: return source.getPendingElements();
			case 2: return source.getOverlays();
			}
		}
		return null;
	}
	public void setSource(AbstractWidget widget){
		source = widget;
		this.notifyDataSetChanged();
	}
	/**
	 * Redraws only when the pair actually changes.
	 */
	public void setSelected(int group, int child){
		if(selectedChild!=child||selectedGroup!=group){
			selectedChild=child;
			selectedGroup=group;
			notifyDataSetChanged();
		}
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {		
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		XmlConfigNode node = getChildItem(groupPosition, childPosition);
		View text_view;
		if (convertView==null){
			text_view = inflater.inflate(R.layout.simple_icon_text_item, null);
		}else{
			text_view = convertView;
		}
		TextView text=(TextView) text_view.findViewById(R.id.text);
		ImageView icon=(ImageView) text_view.findViewById(R.id.icon);
        // The label starts as the node name; the branch below appends a bracketed suffix for
        // groups 0 and 1.
        text.setText(node.getName());
        int iconResId=0;
		// Cores show their tag name through UiUtils.resolveString, and the icon id comes from
		// UiUtils.getStaticIntField on DrawableRes with the lower-cased tag, so a tag Clock is
		// looked up as clock.
		if (groupPosition==0){
			text.append("(");
			text.append(UiUtils.resolveString(node.getTagName()));
			text.append(")");
			iconResId=UiUtils.getStaticIntField(DrawableRes.class, node.getTagName().toLowerCase());
		}else if(groupPosition==1){
			text.append("(");
			text.append(XWLib.translateMenuLabel(((MenuItem2) node).getCaption()));
			text.append(")");
			iconResId=R.drawable.menuitem;
		}else{
			iconResId=R.drawable.hotspot;
		}
		// An id of zero or less, as from a failed lookup, falls back to the default icon.
		if (iconResId>0){
			icon.setImageResource(iconResId);
		}else{
			icon.setImageResource(R.drawable.icon);
		}
		
		// Both positions must match; otherwise the background is cleared because convertView may
		// arrive highlighted.
		if(selectedGroup==groupPosition&&selectedChild==childPosition){
			text_view.setBackgroundResource(R.drawable.abc_list_focused_holo);
		}else{
			text_view.setBackgroundResource(0);
		}
		return text_view;
	}

	/**
	 * Unlike getChildList, this calls size() on the lists directly, so the source must return
	 * non-null lists; with no source every group counts 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count=0;
		if(source!=null){
			switch (groupPosition){
			case 0: count=source.getCores().size();break;
			case 1: count=source.getPendingElements().size();break;
			case 2: count=source.getOverlays().size();break;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getChildList(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Always three, even with no source; the groups are then empty.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View title_view;
		if (convertView==null){
			title_view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
		}else{
			title_view = convertView;
		}
		TextView title = (TextView)title_view.findViewById(android.R.id.text1);
		int iconId=0;
		switch(groupPosition){
		case 0: iconId=R.drawable.cores;title.setText(R.string.cores);break;
		case 1: iconId=R.drawable.menuitems;title.setText(R.string.menus);break;
		// The hotspots icon is looked up by name on DrawableRes; a zero result falls back below.
		case 2: iconId=UiUtils.getStaticIntField(DrawableRes.class, "hotspots");title.setText(R.string.hotspots);break;
		}
		// The group that holds the selection gets the expanded text colour.
		if (selectedGroup==groupPosition){
			title.setTextColor(context.getResources().getColor(R.color.editor_expand_text_color));
		}else{
			title.setTextColor(context.getResources().getColor(R.color.editor_text_color));			
		}
		if(iconId==0)iconId=R.drawable.icon;
		Drawable icon = context.getResources().getDrawable(iconId);
		// 216 of 255 makes the icon slightly translucent; setCompoundDrawables needs bounds set,
		// here a square of tree_icon_size pixels.
		icon.setAlpha(216);
		int s = context.getResources().getDimensionPixelSize(R.dimen.tree_icon_size);
		icon.setBounds(0, 0, s, s);
		title.setCompoundDrawables(icon, null, null, null);
		return title_view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
