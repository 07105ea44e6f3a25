/*
 * Acts on the top-level menu for one floating item, chosen by list position. The choice either
 * opens the size or opacity sub-dialog, makes the item ignore touches, opens the main screen, or
 * removes the item and resets its settings.
 */
package com.veldavel.xsprite_pro;

import android.content.DialogInterface;
import android.content.Intent;

import com.veldavel.xsprite_pro.app.XWMainActivity;

class FloatingConfigOptionsListener implements DialogInterface.OnClickListener {
    /** The activity this listener is bound to */
    final FloatingConfigActivity activity;

    /**
     * Creates a new listener.
     *
     * @param activity the activity to bind to
     */
    FloatingConfigOptionsListener(FloatingConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Let's see which option the user picked
        switch (position) {
            // Cases 0 and 1 leave the activity open, because the sub-dialog's own listener saves
            // the chosen value and then closes it.
            case 0:
                // size
                activity.showSizeDialog();
                dialogInterface.dismiss();
                break;
            case 1:
                // opacity
                activity.showOpacityDialog();
                dialogInterface.dismiss();
                break;
            case 2:
	            	// The flag is stored per item as "isNotTouchable" plus itemIndex, and the
	            	// item's skinStarted entry is set in the same way as the size and opacity
	            	// changes do.
	            	XWLib.setBooleanPref("isNotTouchable"+activity.itemIndex,true);
	            	XWLib.skinStarted[activity.itemIndex]=true;
	            	dialogInterface.dismiss();
	            	activity.closeActivity();
            	break;
            case 3:
            	{
            		Intent i = new Intent(XWLib.getInstance(), XWMainActivity.class);
        			// NEW_TASK is needed because the start goes through the application context,
        			// and CLEAR_TASK clears that task before the main screen starts; this case
        			// neither dismisses the dialog nor closes this activity.
        			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        			activity.getApplicationContext().startActivity(i);
            	}
            	break;
            case 4:
                // Remove
                XWLib.stopFloatingService(activity.itemIndex);
                XWLib.skinFolders[activity.itemIndex] = "";

                XWLib.setStringPref("skinFolder" + activity.itemIndex, "");
                XWLib.setFloatPref("alpha" + activity.itemIndex, 1.0f);
                XWLib.setBooleanPref("isNotTouchable"+activity.itemIndex,false);

                XWLib.setFloatPref("zoom" + activity.itemIndex, 1.0f);
                dialogInterface.dismiss();
                activity.closeActivity();
                break;
            default:
                activity.closeActivity();
                break;
        }
    }
}
