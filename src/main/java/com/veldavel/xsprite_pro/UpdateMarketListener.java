/*
 * Keeps the context it was built with and ignores the dialog and the button index, leaving the
 * store launch to XWLib.openOwnMarketPage.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Upgrade in the update dialog opens this app's store page.
 */
class UpdateMarketListener implements DialogInterface.OnClickListener {
	final Context context;

	UpdateMarketListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		XWLib.openOwnMarketPage(context);
	}
}
