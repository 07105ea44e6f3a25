/*
 * A long click clears the picked image path and shows the selected app's icon, or the default icon
 * when no app is chosen; returning true consumes the event.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.view.View;

import com.veldavel.xsprite_pro.R;

class IconLongClickListener implements View.OnLongClickListener {
	final ShortcutCoreActivity activity;
	
	IconLongClickListener(ShortcutCoreActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public boolean onLongClick(View v) {
		activity.selectedPath=null;
		if(activity.selectedItem!=null)activity.iconView.setImageDrawable(activity.selectedItem.icon);
		else activity.iconView.setImageResource(R.drawable.icon);
		return true;
	}
}
