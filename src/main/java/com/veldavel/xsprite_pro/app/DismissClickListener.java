/*
 * Closes the dialog whatever button was pressed, for buttons that need no other action.
 */
package com.veldavel.xsprite_pro.app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
