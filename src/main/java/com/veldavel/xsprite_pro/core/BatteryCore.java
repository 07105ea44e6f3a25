/*
 * Publishes battery values by name: resolve turns a requested name into text built from the static
 * percent and offline fields, which every instance shares. Each constructed core joins a static
 * list so updateAll2 can ask all live cores to refresh at once, and disable takes a core out of
 * that list.
 */
package com.veldavel.xsprite_pro.core;

import com.veldavel.xsprite_pro.app.AbstractWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryCore extends BaseCore {
	private static List instances=new ArrayList();
    
    public BatteryCore(AbstractWidget app) {
        super(app);
        setOnlyUpdateOnMinuteChange(false);
        setInterval(0);
        try{
        instances.add(this);}catch(Exception e){e.printStackTrace();};
    }
    
    public static int percent=0;
    public static boolean offline=false;
    public static boolean enabled2=true;
    
    /**
     * An exception from one core's update is printed and skipped, so the remaining cores still
     * refresh.
     */
    public static void updateAll2(){
    	Iterator it=instances.iterator();
    	while(it.hasNext()){
    		BatteryCore core=(BatteryCore) it.next();
    		try{
    			core.requestUpdate();
    		}catch(Exception e){
    			e.printStackTrace();
    		};
    	}
    }
    
    public String resolve(String name){
    	if(matches(name, "Percent")){
    		return percent+"";
    	}else if(matches(name, "Tenth")){
    		// Integer division drops the ones digit: 57 gives "5", 100 gives "10".
    		return percent/10+"";
    	}else if(matches(name, "Status")){
    		// offline is true while on power, which reads "online"
    		return offline?"online":"offline";
    	}else if(matches(name, "isCharging")){
    		return offline?"true":"false";
    	}else if(matches(name, "LifeTime")){
    		return "00:00";
    	}else if(matches(name, "FullTime")){
    		return "00:00";
    	}
    	return null;
    }

    @Override
    public void disable() {
    	try{
    		instances.remove(this);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        super.disable();
        
    }

	@Override
	public String getTagName() {
		return "batteryCore";
	}

	
}
