/*
 * Handles taps on widget-list group headers: toggles the tapped group, collapses the rest, updates
 * selection, switches mode and hotspot flag by group, and consumes the click.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.ExpandableListView;

import com.veldavel.xsprite_pro.app.XmlConfigNode;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final XWidgetEditorFragment fragment;

	GroupClickListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// Only the tapped group, and only if it was collapsed, is expanded; a second tap on an
		// open group collapses it like the rest.
		for (int i = 0; i < fragment.widgetListAdapter.getGroupCount(); ++i) {
			if (i == groupPosition
					&& !fragment.widgetList.isGroupExpanded(groupPosition)) {
				fragment.widgetList.expandGroup(i);
			} else {
				fragment.widgetList.collapseGroup(i);
			}
		}
		// An open group is selected with no child (-1); a just-collapsed one clears the selection
		// to (-1, -1).
		if (fragment.widgetList.isGroupExpanded(groupPosition)) {
			fragment.widgetListAdapter.setSelected(groupPosition, -1);
		} else {
			fragment.widgetListAdapter.setSelected(-1, -1);
		}
		fragment.updateWidgetButtons();
		fragment.editorHelper.selectItem((XmlConfigNode) null);
		if (groupPosition == 2) {
			fragment.editorManager.getWidget().editHotspots = true;
			fragment.editorHelper.setMode(4);
		} else if (groupPosition == 0) {
			fragment.editorManager.getWidget().editHotspots = false;
			fragment.editorHelper.setMode(2);
		} else if (groupPosition == 1) {
			fragment.editorManager.getWidget().editHotspots = false;
			fragment.editorHelper.setMode(3);
		}
		fragment.editorManager.getWidget().resetDefaults();

		return true;
	}
}
