/*
 * Runs once when the location timeout expires; only while tracking is still running does it report
 * the stored location, or failure when there is none, and then stop tracking.
 */
package com.veldavel.xsprite_pro.core.a;

import android.util.Log;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final LocationTracker tracker;
	
	TimeoutTask(LocationTracker tracker) {
		  this.tracker=tracker;
	}
	
	@Override
	public void run() {
		if(tracker.isRunning()){
			Log.d("DefaultLocation", "超时了！！！！"+tracker.timeoutMillis+"ms");
			if(tracker.callback!=null){
				if(tracker.lastLocation!=null)tracker.callback.onLocation(tracker.lastLocation);
				else{
					tracker.callback.onFailure();
				}
			}
			tracker.stop();
		}
	}

}
