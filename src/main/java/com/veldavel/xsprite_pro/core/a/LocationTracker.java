/*
 * Gets one location fix from the network provider. start registers for updates and arms a one-shot
 * timeout; the first fix is stored, tracking stops and the fix goes to the callback. If the
 * timeout fires while still running, TimeoutTask reports the stored location or failure and stops.
 * The running flag makes repeated start or stop calls do nothing.
 */
package com.veldavel.xsprite_pro.core.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

import java.util.Timer;
import java.util.TimerTask;

public class LocationTracker implements LocationListener{
	long timeoutMillis=5000;
	LocationCallback callback;
	Location lastLocation;
	Timer timeoutTimer;
	TimerTask timeoutTask;
	private boolean running;
	LocationManager locationManager = (LocationManager) XWLib.getInstance().getSystemService(Context.LOCATION_SERVICE);
	
	public LocationTracker(){
		
	}
	
	/**
	 * Stores the callback and calls the onStart hook, which is empty here; it does not begin
	 * tracking, so start must still be called.
	 */
	public LocationTracker setCallback(LocationCallback callback){
		this.callback=callback;
		onStart();
		
		return this;
	}
	
	public boolean isNetworkEnabled(){
		return(locationManager==null?false:locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
	
	protected void onStart(){
		
	}
	
	public void start(){
		if(running)return;
		running=true;
		// Minimum time 0 ms and minimum distance 100 m between updates.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, this);
		
		// A timer left from an earlier start is cancelled before a new one is made.
		if(timeoutTimer!=null){
			timeoutTimer.cancel();
		}
		// A timeout of zero or less arms no timer, so only a fix ends tracking.
		if(timeoutMillis>0){
			timeoutTimer=new Timer();
			timeoutTask=new TimeoutTask(this);
			timeoutTimer.schedule(timeoutTask, timeoutMillis);
		}
	}
	
	public void stop(){
		if(!running)return;
		running=false;
		locationManager.removeUpdates(this);
		
		if(timeoutTimer!=null){
			timeoutTimer.cancel();
		}
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public Location lastKnownLocation(){
		return (locationManager==null?null:locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation=location;
		// Stopping first removes the listener and cancels the timeout, so TimeoutTask finds the
		// tracker not running and does not report a second time.
		stop();
		Log.i("DefaultLocation", "onLocationChanged location="+location.getLatitude()+","+location.getLongitude());
		if(callback!=null){
			callback.onLocation(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
        case LocationProvider.AVAILABLE:
            Log.i("DefaultLocation", "当前GPS状态为可见状态");
            break;
        case LocationProvider.OUT_OF_SERVICE:
            Log.i("DefaultLocation", "当前GPS状态为服务区外状态");
            break;
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            Log.i("DefaultLocation", "当前GPS状态为暂停服务状态");
            break;
        }
	}
	
	
}
