/*
 * Applies the storage choice to the disk core: item 0 sets disk C, any other D; the core is
 * persisted and updated, then the dialog closes and the activity finishes, with or without a core.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.content.DialogInterface;

import com.veldavel.xsprite_pro.core.DiskCore;

class StorageChoiceListener implements DialogInterface.OnClickListener {
	final Select_storageActivity activity;
	
	StorageChoiceListener(Select_storageActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity.core!=null){
			
			DiskCore core=(DiskCore)activity.core;
			
			if(which==0)  core.setDiskName("C");
			else core.setDiskName("D");
			
			activity.core.persist();
			activity.core.requestUpdate();
		}
		dialog.dismiss();
		activity.finish();
	}
}
