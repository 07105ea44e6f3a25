/*
 * Closes the floating config activity when this dialog is cancelled, so backing out ends the
 * activity as well; no stored setting of the item is changed.
 */
package com.veldavel.xsprite_pro;

import android.content.DialogInterface;

class FloatingConfigCancelListenerTwo implements DialogInterface.OnCancelListener {
    /** The activity this listener is bound to */
    final FloatingConfigActivity activity;

    /**
     * Creates a new listener.
     *
     * @param activity the activity to bind to
     */
    FloatingConfigCancelListenerTwo(FloatingConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // dismiss
        dialogInterface.dismiss();
        // close the options menu
        activity.closeActivity();
    }
}
