/*
 * Closes the WidgetAboutActivity given at construction by calling its finish() on any click; the
 * clicked view is never examined.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
     final WidgetAboutActivity activity;
    
     AboutBackClickListener(WidgetAboutActivity widgetAboutActivity) {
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
