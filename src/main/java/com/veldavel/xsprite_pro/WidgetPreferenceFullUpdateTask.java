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
          this.preference.widget.update();
          this.preference.widget.refresh();
          return;
     }
};
