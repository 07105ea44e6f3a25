/*
 * Backs an expandable list with the attribute groups the registry returns for one node: each group
 * is a row and each of its attribute items a child row. setTarget swaps in a new group list and
 * refreshes the list; until it is called, or when the registry returns null, every count is zero.
 * Group and child views come from the items themselves, and child clicks and selectability follow
 * each item's enabled state.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.XObject;

import java.util.List;

public class AttributeAdapter extends BaseExpandableListAdapter implements ItemFilter {

	private LayoutInflater inflater;
	/**
	 * Raw list of GroupItem, replaced wholesale by setTarget; null means there is nothing to show.
	 */
	private List groups;
	private Context context;
	
	public AttributeAdapter(Context context) {
		this(context, null);
	}

	public AttributeAdapter(Context context, XObject target) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public AttributeItem getChildAttribute(int groupPosition, int childPosition) {
		return groups == null ? null : ((GroupItem) groups.get(groupPosition)).getChild(childPosition);
	}

	public GroupItem getAttrGroup(int groupPosition) {
		return groups == null ? null : (GroupItem) groups.get(groupPosition);
	}
	
	public void setTarget(XmlConfigNode node) {
		// A null node yields the window attributes, per the registry's dispatch.
		groups = AttributeRegistry.getAttributes(node);
		notifyDataSetChanged();
	}

	public boolean onChildClick(ExpandableListView l, View view, int groupPosition, int childPosition, long id) {
		// Disabled rows report the click as unhandled; enabled rows let the item decide.
		return !view.isEnabled() ? false : getChildAttribute(groupPosition, childPosition).handleClick(view);
	}

	@Override
	public boolean matches(AttributeItem item, String keyword) {
		notifyDataSetChanged();
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildAttribute(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The addition binds before the shift, so group 1, child 2 gives 1 << 6 = 64.
		return groupPosition << childPosition+4;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		AttributeItem item = getChildAttribute(groupPosition, childPosition);
		// The adapter registers itself as the item's change listener on every bind.
		item.setChangeListener(this);
		return item.getView(null, inflater);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups == null ? 0 : ((GroupItem) groups.get(groupPosition)).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getAttrGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getAttrGroup(groupPosition).getView(convertView, inflater);
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return getChildAttribute(groupPosition, childPosition).isEnabled();
	}

}
