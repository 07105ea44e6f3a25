package com.veldavel.xsprite_pro.core.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.veldavel.xsprite_pro.core.ShortcutCore;

import java.io.File;

class SaveButtonListener implements View.OnClickListener {
	final ShortcutCoreActivity activity;
	
	SaveButtonListener(ShortcutCoreActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		ShortcutCore core=activity.shortcut;
		if(activity.shortcut!=null){
			if(activity.selectedItem!=null){
				core.setTarget(activity.selectedItem.packageName, activity.selectedItem.activityName);
				// The cast requires the app icon to be a BitmapDrawable.
				BitmapDrawable bitmapDrawable=(BitmapDrawable) activity.selectedItem.icon;  
				// With no file picked, the app icon is saved as label.png in the base directory
				// and that path is used.
				if(activity.selectedPath==null){
					activity.selectedPath=activity.selectedItem.label+".png";
					File outputFile=new File(activity.getWidgetInfo().getBaseDir(),activity.selectedPath);
					ShortcutCoreActivity.saveBitmap(bitmapDrawable.getBitmap(), outputFile);
				}
			}
			// With neither an app nor a file chosen, selectedPath is still null here.
			core.setIcon(activity.selectedPath);
			core.setDisplayName(activity.nameView.getText().toString());
			
			core.persist();
			core.requestUpdate();
		}else if(activity.selectedItem!=null){
			activity.getWidgetInfo().runAction("!open="+ShortcutCore.createLaunchIntent(activity.selectedItem.packageName, activity.selectedItem.activityName).toUri(0));
		}
		activity.finish();
	}
}
