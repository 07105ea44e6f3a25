/*
 * Ignores the button index and asks the default WidgetManager to remove the skin. refresh runs
 * only when removeSkin returns true and refresh is not null; a removal that returns false leaves
 * the list as it is.
 */
package com.veldavel.xsprite_pro.app;

import android.content.DialogInterface;

/**
 * OK in the delete dialog: the widget folder is deleted (a packaged widget's package is offered
 * for uninstalling instead) and, once the folder is gone, the list update runs.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final WidgetInfo info;
    private final Runnable refresh;

    ConfirmClickListener(WidgetInfo info, Runnable refresh) {
        this.info = info;
        this.refresh = refresh;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (WidgetManager.getDefaultInstance().removeSkin(info) && refresh != null) {
            refresh.run();
        }
    }
}
