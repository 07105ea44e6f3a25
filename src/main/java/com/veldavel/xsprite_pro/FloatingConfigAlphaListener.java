/*
 * Handles a choice in the opacity dialog for one floating item. The list position becomes an
 * opacity, which is saved under a key built from the item index. The item's skin is then marked as
 * started, and finally the dialog and the activity close.
 */
package com.veldavel.xsprite_pro;

import android.content.DialogInterface;

class FloatingConfigAlphaListener implements DialogInterface.OnClickListener {
    /** The activity the listener is bound to */
    final FloatingConfigActivity activity;

    /**
     * Creates a new listener.
     *
     * @param activity the activity to bind to
     */
    FloatingConfigAlphaListener(FloatingConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // map the chosen position to an opacity value
        switch (position) {
            // Positions 0 to 9 give (position + 1) / 10, so position 4 gives 0.5; any other
            // position falls back to fully opaque 1.0.
            case 0:
                activity.opacityValue = 0.1f;
                break;
            case 1:
                activity.opacityValue =0.2f;
                break;
            case 2:
                activity.opacityValue =0.3f;
                break;
            case 3:
                activity.opacityValue =0.4f;
                break;
            case 4:
                activity.opacityValue =0.5f;
                break;
            case 5:
                activity.opacityValue =0.6f;
                break;
            case 6:
                activity.opacityValue =0.7f;
                break;
            case 7:
                activity.opacityValue =0.8f;
                break;
            case 8:
                activity.opacityValue =0.9f;
                break;
            case 9:
                activity.opacityValue=1.0f;
                break;
            default:
                activity.opacityValue =1.0f;
                break;
        }
            // The key is "alpha" followed by itemIndex, for example "alpha2" for item 2; itemIndex
            // must be a valid index into XWLib.skinStarted.
            XWLib.setFloatPref("alpha"+activity.itemIndex, activity.opacityValue);
            XWLib.skinStarted[activity.itemIndex]=true;

        // dismiss
        dialogInterface.dismiss();

        // close the options menu

        activity.closeActivity();
    }
}
