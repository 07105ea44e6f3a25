/*
 * Builds the dialog content once in the constructor, and show displays it. Cancel has no listener,
 * so it only closes the dialog.
 */
package com.veldavel.xsprite_pro;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

/**
 * Tells that the server has a newer version (the update check's JSON: versionName and
 * description) and offers this app's store page.
 */
public class UpdateDialog {
	private final AlertDialog.Builder builder;

	public UpdateDialog(Context context, JSONObject json) {
		builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(context.getString(R.string.update_tip));
		// A missing versionName or description gives an empty part rather than an exception, so
		// the message keeps its prefix and the blank line.
		builder.setMessage(context.getString(R.string.ver) + " " + json.optString("versionName", "")
				+ "\n\n" + json.optString("description", ""));
		builder.setPositiveButton(R.string.upgrade, new UpdateMarketListener(context));
		builder.setNegativeButton(R.string.Cancel, null);
	}

	public void show() {
		builder.show();
	}
}
