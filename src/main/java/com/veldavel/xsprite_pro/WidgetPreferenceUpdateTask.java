/*
 * Runnable that calls reloadIni on the WidgetPreference's widget when run and does nothing else.
 */
package com.veldavel.xsprite_pro;

class WidgetPreferenceUpdateTask implements Runnable {
     final WidgetPreference preference;
    
     WidgetPreferenceUpdateTask(WidgetPreference widgetPreference) {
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
