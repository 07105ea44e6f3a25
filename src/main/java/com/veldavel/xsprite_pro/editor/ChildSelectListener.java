/*
 * Selects a tapped widget-list child, sets hotspot editing by its group, refreshes the widget
 * buttons and hands the node to the editor helper.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.ExpandableListView;

import com.veldavel.xsprite_pro.app.XmlConfigNode;

class ChildSelectListener implements ExpandableListView.OnChildClickListener {
	final XWidgetEditorFragment fragment;

	ChildSelectListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		fragment.widgetListAdapter.setSelected(groupPosition, childPosition);
		// Only children of group 2 turn hotspot editing on; any other group turns it off.
		if (groupPosition == 2) {
			fragment.editorManager.getWidget().editHotspots = true;
		} else {
			fragment.editorManager.getWidget().editHotspots = false;
		}
		fragment.updateWidgetButtons();
		fragment.editorHelper.selectItem(
				(XmlConfigNode) fragment.widgetListAdapter.getChild(groupPosition,
						childPosition));
		// Returning false leaves the click unconsumed.
		return false;
	}

}
