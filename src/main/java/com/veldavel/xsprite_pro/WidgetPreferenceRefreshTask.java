/*
 * Runnable whose run only calls reloadIni on the widget held by the WidgetPreference given at
 * construction.
 */
package com.veldavel.xsprite_pro;

class WidgetPreferenceRefreshTask implements Runnable {
     final WidgetPreference preference;
    
     WidgetPreferenceRefreshTask(WidgetPreference widgetPreference) {
          super();
          preference = widgetPreference;
          return;
     }
    
     @Override
     public void run() {
          this.preference.widget.reloadIni();
          return;
     }
};
