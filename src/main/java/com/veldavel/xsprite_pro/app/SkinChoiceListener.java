/*
 * Acts on the skin dialog choice by position. 0 puts skinFolder into a free floating slot and
 * starts it, 1 stops that skin's service, and 2 stops it and shows a delete dialog carrying an
 * ApplySkinRunnable for row index. Other positions do nothing.
 */
package com.veldavel.xsprite_pro.app;

import android.content.DialogInterface;

import com.veldavel.xsprite_pro.XWLib;

/**
 * 皮肤选择事件
 */
class SkinChoiceListener implements DialogInterface.OnClickListener {

	final XWMainActivity activity;
	private final WidgetInfo info;
	private final String skinFolder;
	private final int index;

	SkinChoiceListener(XWMainActivity activity, String skinFolder,
			WidgetInfo info, int index) {
		this.activity = activity;
		this.skinFolder = skinFolder;
		this.info = info;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case 0:
			int newSkinId = XWLib.findFreeSkinSlot();
			// The slot is stopped before its folder and preferences are rewritten and started
			// after; for slot 2 the keys are skinFolder2, alpha2 and isNotTouchable2.
			XWLib.stopFloatingService(newSkinId);
			XWLib.skinFolders[newSkinId] = skinFolder;
			XWLib.setStringPref("skinFolder" + newSkinId, skinFolder);
			XWLib.setFloatPref("alpha" + newSkinId, 1.0f);
			XWLib.setBooleanPref("isNotTouchable" + newSkinId, false);
			XWLib.startFloatingService(newSkinId);

			break;
		case 1:
			XWLib.stopSkinFloatingService(skinFolder);
			break;
		case 2:
			XWLib.stopSkinFloatingService(skinFolder);
			XWMainActivity.showDeleteDialog(activity, info,
					new ApplySkinRunnable(this, index));
			break;
		}

	}
}
