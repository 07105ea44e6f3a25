/*
 * Shows the local widget list as a grid and keeps one selected position, which it highlights and
 * hands out on request.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.widgetlist.LocalWidgetAdapter;

import java.util.List;

/**
 * The template grid of the editor's welcome page: the local widgets, one of which can be selected
 * as the template (or the widget to open or delete).
 */
public class ColorListAdapter extends LocalWidgetAdapter {

	/**
	 * -1 means no selection; reset and a repeated tap return to it.
	 */
	int selectedPosition = -1;

	public ColorListAdapter(Context ctx, List widgets) {
		super(ctx, widgets);
	}

	/**
	 * Tapping the selected entry again clears the selection.
	 */
	public void select(int position, View view) {
		// For example, select(3) twice leaves nothing selected, and select(5) after select(3)
		// moves the selection.
		selectedPosition = position == selectedPosition ? -1 : position;
		notifyDataSetChanged();
	}

	/**
	 * The selected entry, or null when none is selected.
	 */
	public WidgetInfo loadMore() {
		return selectedPosition < 0 ? null : getEntry(selectedPosition);
	}

	public int getSelectedIndex() {
		return selectedPosition;
	}

	public void reset() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * The whole list from setItems; the paged loader of LocalWidgetAdapter is not filled here.
	 */
	@Override
	public int getCount() {
		// A list that is not set yet counts as empty.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public WidgetInfo getItem(int idx) {
		return getEntry(idx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The selected cell gets the highlight and every other cell is set back to 0, which
		// recycled views need.
		view.setBackgroundColor(position == selectedPosition ? 0x6633B5E5 : 0);
		return view;
	}
}
