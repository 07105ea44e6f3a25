/*
 * Saves the screen's choices when OK is pressed, then finishes the activity. With a shortcut core,
 * a chosen app becomes its target; the icon path and name are then set, persisted and an update is
 * requested. Without a core, a chosen app is opened through the widget's open command.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
				// Adaptive icons (API 26+) are no BitmapDrawable; they are drawn into one.
				Drawable icon=activity.selectedItem.icon;
				BitmapDrawable bitmapDrawable;
				if(icon instanceof BitmapDrawable){
					bitmapDrawable=(BitmapDrawable) icon;
				}else{
					Bitmap bitmap=Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					icon.draw(new Canvas(bitmap));
					bitmapDrawable=new BitmapDrawable(activity.getResources(), bitmap);
				}
				// With no image picked, the app icon is written as label.png in the base directory
				// (label Mail gives Mail.png), and that path is saved.
				if(activity.selectedPath==null){
					activity.selectedPath=activity.selectedItem.label+".png";
					File outputFile=new File(activity.getWidgetInfo().getBaseDirectory(),activity.selectedPath);
					ShortcutCoreActivity.saveBitmap(bitmapDrawable.getBitmap(), outputFile);
				}
			}
			// If no app was chosen, the current path is kept, which is null after a long click.
			core.setIcon(activity.selectedPath);
			core.setDisplayName(activity.nameView.getText().toString());
			
			core.persist();
			core.requestUpdate();
		}else if(activity.selectedItem!=null){
			activity.getWidgetInfo().doCommand("!open="+ShortcutCore.createLaunchIntent(activity.selectedItem.packageName, activity.selectedItem.activityName).toUri(0));
		}
		activity.finish();
	}
}
