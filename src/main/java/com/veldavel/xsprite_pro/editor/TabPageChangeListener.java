/*
 * Syncs the tab titles and editor mode with the pager's page. Selecting a page highlights only its
 * title and then, by page, sets the mode, clears the object-tree target, or enables widget buttons
 * and sets mode and hotspot flag from the selected widget group.
 */
package com.veldavel.xsprite_pro.editor;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldavel.xsprite_pro.R;

import java.util.List;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final XWidgetEditorFragment fragment;

	TabPageChangeListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// All titles are reset to the plain background first so exactly one ends highlighted.
		for (View titleItem : (List<View>) fragment.titleViews) {
			titleItem.setBackgroundResource(R.drawable.abc_ab_solid_dark_holo);
		}

		((View) fragment.titleViews.get(position)).setBackgroundResource(R.drawable.abc_tab_selected_holo);
		switch (position) {
		case 0:
			fragment.editorHelper.setMode(1);
			break;
		case 1:
			if (fragment.editorHelper.getTarget() == null) {
				fragment.objectTreeAdapter.setTarget(null);
			}
			break;
		case 2:
			int group = fragment.widgetListAdapter.getSelectedGroup();
			// Buttons are enabled only when a group is selected; a getSelectedGroup result below 0
			// disables them.
			for (int i = 0; i < fragment.widgetCtrlLayout.getChildCount(); ++i) {
				View buttonView = fragment.widgetCtrlLayout.getChildAt(i);
				buttonView.setEnabled(group >= 0);
			}
			if (group == 2) {
				fragment.editorManager.getWidget().editHotspots = true;
				fragment.editorHelper.setMode(4);
			} else if (group == 0) {
				fragment.editorManager.getWidget().editHotspots = false;
				fragment.editorHelper.setMode(2);
			} else if (group == 1) {
				fragment.editorManager.getWidget().editHotspots = false;
				fragment.editorHelper.setMode(3);
			}

			break;
		}
	}

}
