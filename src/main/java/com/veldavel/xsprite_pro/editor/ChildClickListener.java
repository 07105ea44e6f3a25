/*
 * Handles taps on attribute rows in the object tree: the tapped attribute is first offered to the
 * fragment's property editor, and only if that declines does the tree adapter handle the click.
 */
package com.veldavel.xsprite_pro.editor;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;

class ChildClickListener implements
		ExpandableListView.OnChildClickListener {
	final XWidgetEditorFragment fragment;

	ChildClickListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Log.d("XWidgetEditorFragment", "click at:" + childPosition);
		AttributeItem attribute = fragment.objectTreeAdapter.getChildAttribute(
				groupPosition, childPosition);
		// When showPropertyEditor returns true the click is reported as handled and the adapter is
		// skipped.
		if (fragment.showPropertyEditor(attribute, v)) {
			return true;
		}
		return fragment.objectTreeAdapter.onChildClick(parent, v, groupPosition,
				childPosition, id);
	}

}
