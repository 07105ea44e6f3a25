/*
 * Dispatches to one engine call chosen by mode: 1 requests an update, 10 renders children, 11
 * loads children; any other mode does nothing.
 */
package com.veldavel.xsprite_pro.core;

class TaskRunner implements Runnable{

	private final int mode;
	final BaseCore engine;
	
	TaskRunner(BaseCore engine, int mode){
		this.engine=engine;
		this.mode=mode;
	}
	
	@Override
	public void run() {
		if(mode==1)engine.requestUpdate();
		else if(mode==10)engine.renderChildren();
		else if(mode==11)engine.loadChildren();
	}

}
