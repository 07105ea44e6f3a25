/*
 * Calls finish() on the WidgetAboutActivity stored at construction for each click, closing that
 * screen regardless of the clicked view.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class AboutOkClickListener implements View.OnClickListener {
     final WidgetAboutActivity activity;
    
     AboutOkClickListener(WidgetAboutActivity widgetAboutActivity) {
          super();
          activity = widgetAboutActivity;
          return;
     }
    
     @Override
     public void onClick(View v) {
          this.activity.finish();
          return;
     }
};
