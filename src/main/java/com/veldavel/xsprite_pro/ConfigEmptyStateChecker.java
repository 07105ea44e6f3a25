/*
 * Checks whether the local widget grid is empty and, if so, replaces its progress spinner with the
 * empty-list message.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.TextView;

class ConfigEmptyStateChecker implements Runnable {
	final XWConfigActivity activity;
    ConfigEmptyStateChecker(XWConfigActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
	    // Posted before the check, so the counter text refresh 500 ms later happens whether or not
	    // the grid is empty.
	    XWLib.mainHandler.postDelayed(new ConfigEmptyStateRetry(this), 500);
		if (activity.localAdapter.getCount()==0) {
		    activity.localGridView.getEmptyView().findViewById(R.id.progress).setVisibility(View.GONE);
		    ((TextView)(activity.localGridView.getEmptyView().findViewById(R.id.text))).setText(R.string.local_widget_empty);
		}
	}

}
