/*
 * Runnable that, on the widget held by the given WidgetPreference, first re-reads its ini via
 * reloadIni and then calls reload.
 */
package com.veldavel.xsprite_pro;

class WidgetPreferenceFullUpdateTask implements Runnable {
     final WidgetPreference preference;
    
     WidgetPreferenceFullUpdateTask(WidgetPreference widgetPreference) {
          super();
          preference = widgetPreference;
          return;
     }
    
     @Override
     public void run() {
          this.preference.widget.reloadIni();
          this.preference.widget.reload();
          return;
     }
};
