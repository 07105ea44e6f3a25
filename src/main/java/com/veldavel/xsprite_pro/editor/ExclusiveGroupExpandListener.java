/*
 * Keeps at most one group of the object tree expanded: expanding a group collapses every other
 * one.
 */
package com.veldavel.xsprite_pro.editor;

import android.widget.ExpandableListView;

class ExclusiveGroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
	final XWidgetEditorFragment fragment;
	private final ExpandableListView listView;

	ExclusiveGroupExpandListener(XWidgetEditorFragment fragment,
			ExpandableListView listView) {
		this.fragment = fragment;
		this.listView = listView;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < fragment.objectTreeAdapter.getGroupCount(); ++i) {
			// The newly expanded group is skipped so it stays open.
			if (i != groupPosition) {
				listView.collapseGroup(i);
			}
		}
	}

}
