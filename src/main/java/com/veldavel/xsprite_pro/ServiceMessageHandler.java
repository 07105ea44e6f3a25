/*
 * Calls the service's updateFrame for each message whose what is 8, on the handler's thread, and
 * ignores every message once the service is destroyed.
 */
package com.veldavel.xsprite_pro;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {
	final FloatingService0 service;
	ServiceMessageHandler(FloatingService0 service){
		this.service=service;
	}
	@Override
	public void handleMessage(Message msg) {
		if (service.destroyed) return;
		switch (msg.what){
		case 8:
			service.updateFrame();
			break;
		}		
	}
}
