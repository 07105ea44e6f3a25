/*
 * Handles a choice in the size dialog for one floating item. The list position becomes a scale,
 * which is stored per item, and the item's skin is marked as started before the dialog and the
 * activity close.
 */
package com.veldavel.xsprite_pro;

import android.content.DialogInterface;

class FloatingConfigZoomListener implements DialogInterface.OnClickListener {
    /** The activity the listener is bound to */
    final FloatingConfigActivity activity;

    /**
     * Creates a new listener.
     *
     * @param activity the activity to bind to
     */
    FloatingConfigZoomListener(FloatingConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // map the chosen position to a scale
        switch (position) {
            // Positions 0 to 14 give 0.2 × (position + 1): position 0 gives 0.2, 4 gives 1.0 and
            // 14 gives 3.0; any other position falls back to 1.0.
            case 0:
                activity.sizeScale=0.2f;
                break;
            case 1:
                activity.sizeScale=0.4f;
                break;
            case 2:
                activity.sizeScale=0.6f;
                break;
            case 3:
                activity.sizeScale=0.8f;
                break;
            case 4:
                activity.sizeScale=1.0f;
                break;
            case 5:
                activity.sizeScale=1.2f;
                break;
            case 6:
                activity.sizeScale=1.4f;
                break;
            case 7:
                activity.sizeScale=1.6f;
                break;
            case 8:
                activity.sizeScale=1.8f;
                break;
            case 9:
                activity.sizeScale=2.0f;
                break;
            case 10:
                activity.sizeScale=2.2f;
                break;
            case 11:
                activity.sizeScale=2.4f;
                break;
            case 12:
                activity.sizeScale=2.6f;
                break;
            case 13:
                activity.sizeScale=2.8f;
                break;
            case 14:
                activity.sizeScale=3f;
                break;
            default:
                activity.sizeScale=1.0f;
                break;
        }


        // Saved as "zoom" plus itemIndex, the same key FloatingConfigOptionsListener resets to 1.0
        // when the item is removed; itemIndex must be a valid index into XWLib.skinStarted.
        XWLib.setFloatPref("zoom"+activity.itemIndex, activity.sizeScale);
        XWLib.skinStarted[activity.itemIndex]=true;
        // dismiss
        dialogInterface.dismiss();
        // close the options menu
        
        activity.closeActivity();
    }
}
