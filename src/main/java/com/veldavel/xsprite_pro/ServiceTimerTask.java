/*
 * Each timer tick sends message 8 to the service's updateHandler so the frame update runs on the
 * handler's thread, not the timer's; ticks are dropped while the handler is null.
 */
package com.veldavel.xsprite_pro;

import android.os.Message;

import java.util.TimerTask;

class ServiceTimerTask extends TimerTask {
	final FloatingService0 service;
	ServiceTimerTask(FloatingService0 service){
		this.service=service;
	}
	@Override
	public void run() {
		if (service.updateHandler!=null){
			Message msg = Message.obtain(service.updateHandler, 8);
			service.updateHandler.sendMessage(msg);
		}
		
	}
}
