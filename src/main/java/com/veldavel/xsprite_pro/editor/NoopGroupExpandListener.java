/*
 * Group-expand listener that does nothing, so expanding a group triggers no extra action such as
 * collapsing others.
 */
package com.veldavel.xsprite_pro.editor;

import android.widget.ExpandableListView;

class NoopGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final XWidgetEditorFragment fragment;

	NoopGroupExpandListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

}
