/*
 * Builds the overlay-settings intent with a package: uri that names this app, so the settings
 * screen opens on this app. It starts that screen for a result under REQUEST_CODE_OVERLAY.
 */
package com.veldavel.xsprite_pro.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK in the overlay permission dialog opens the system screen for this app's overlay permission;
 * onActivityResult checks the answer.
 */
class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final XWMainActivity activity;

    PermissionDialogClickListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // This request code must match the one onActivityResult checks, or the answer is not
        // recognised.
        activity.startActivityForResult(intent, XWMainActivity.REQUEST_CODE_OVERLAY);
    }
}
