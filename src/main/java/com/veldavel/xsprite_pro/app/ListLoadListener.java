/*
 * Reacts to widget-list loading events by toggling the activity's footer and updating its counter:
 * loading shows the footer, each progress report hides it.
 */
package com.veldavel.xsprite_pro.app;

import android.util.Log;
import android.view.View;

import com.veldavel.xsprite_pro.widgetlist.SelectionListener;

class ListLoadListener implements SelectionListener {
    final XWMainActivity activity;

    ListLoadListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // A false value leaves the footer as it is; only onLoadingProgress hides it.
        if (loading){
        	activity.localFooterView.setVisibility(View.VISIBLE);
        	
        } 
        activity.updateCounter();
    }

    @Override
    public void onLoadingProgress(boolean hasMore, int position, int total) {
    	activity.localFooterView.setVisibility(View.GONE);
        Log.e("XWMainActivity", "hasMore="+hasMore+",loaded="+position);
        activity.updateCounter();
    }
}
