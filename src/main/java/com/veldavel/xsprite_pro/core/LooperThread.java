/*
 * Runs one engine refresh on a thread with a prepared Looper, pausing the engine's timer
 * meanwhile; the finally block restarts the timer and clears the updating flag even when refresh
 * throws.
 */
package com.veldavel.xsprite_pro.core;

import android.os.Looper;

class LooperThread extends Thread {
	final BaseCore engine;
	
	LooperThread(BaseCore engine) {
	      super();
	      this.engine=engine;
	}
	
	public void run() {
	      Looper.prepare();
	      
	      try {
			engine.updating=true;
			engine.stopTimer();
			engine.lastUpdate=System.currentTimeMillis();
			engine.refresh();
			engine.onRefreshed();
			engine.doingUpdate=false;
			engine.postUpdate(10);
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      } finally {
			engine.startTimer();
			engine.updating=false;
	      }
	}

}
