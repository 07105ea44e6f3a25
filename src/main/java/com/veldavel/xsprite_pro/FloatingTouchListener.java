/*
 * Drags the floating window with the finger and tells taps apart from drags. All touch coordinates
 * are kept in shared FloatingService0 fields, which FloatingGestureListener reads afterwards.
 * Every event is also passed to the service's gestureDetector, so tap detection always sees the
 * full event stream.
 */
package com.veldavel.xsprite_pro;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatingTouchListener implements View.OnTouchListener {
     final FloatingService0 service;
    
     FloatingTouchListener(FloatingService0 imagesService) {
          super();
          service = imagesService;
          return;
     }
    
     @Override
     public boolean onTouch(View v, MotionEvent event) {
          int x;
          int y;
          switch (event.getAction()) {
               // Action 0 is ACTION_DOWN: movement pauses, and the start point is saved both in
               // screen coordinates (savedFrameCount, targetWidth) and in view coordinates
               // (scratchY, frameStep).
               case 0:
                    service.movementPaused = true;
                    service.skinLoaded = false;
                    service.savedFrameCount = (int)event.getRawX();
                    service.targetWidth = (int)event.getRawY();
                    service.scratchY = (int)event.getX();
                    service.frameStep = (int)event.getY();
                    break;
               case 1:
                    service.lastFrame = (int)event.getX();
                    service.mirrorCount = (int)event.getY();
                    // A release within 10 px of the press on both view-relative axes counts as a
                    // tap, and skinLoaded stays false.
                    if (Math.abs(service.scratchY - service.lastFrame) < 10 && Math.abs(service.frameStep - service.mirrorCount) < 10) {
                         service.movementPaused = false;
                         break;
                    }
                    service.movementPaused = false;
                    service.skinLoaded = true;
                    break;
               case 2:
                    service.movementPaused = true;
                    service.targetHeight = (int)event.getRawX();
                    service.scratchX = (int)event.getRawY();
                    // Action 2 is ACTION_MOVE. The offset is measured from the last raw point:
                    // moving from (100,200) to (112,195) shifts the window by +12 and -5.
                    x = service.targetHeight - service.savedFrameCount;
                    y = service.scratchX - service.targetWidth;
                    WindowManager.LayoutParams layoutParams = service.windowParams;
                    layoutParams.x = layoutParams.x + x;
                    layoutParams = service.windowParams;
                    layoutParams.y = layoutParams.y + y;
                    service.targetX = service.windowParams.x;
                    service.targetY = service.windowParams.y;
                    service.windowManager.updateViewLayout(service.rootLayout, service.windowParams);
                    // Saving the current point as the new reference keeps each move incremental.
                    // Without it, every event would add the whole distance from the press again.
                    service.savedFrameCount = service.targetHeight;
                    service.targetWidth = service.scratchX;
                    break;
               default:
                    break;
          }
          return service.gestureDetector.onTouchEvent(event);
     }
};
