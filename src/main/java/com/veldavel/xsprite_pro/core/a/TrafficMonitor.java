/*
 * Estimates device-wide download and upload speeds in bytes per second from TrafficStats byte
 * totals, keeping the last totals and sample times in static fields; the static block takes the
 * first sample.
 */
package com.veldavel.xsprite_pro.core.a;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.Build;

@SuppressLint("NewApi") 
public class TrafficMonitor {
	private static long lastRxBytes=-1;
	private static long lastTxBytes=-1;
	private static long lastRxTime=0;
	private static long lastTxTime=0;
	public static long downloadSpeed;
	public static long uploadSpeed;
	
	static{
		refresh();
	}
	
	public static long getDownloadSpeed(){
		long sp=-1;
		// Below FROYO the totals are not read and -1 is returned.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.FROYO){
			// Calls within 500 ms of the last sample return the cached speed without resampling.
			if(System.currentTimeMillis()-lastRxTime<500)sp = downloadSpeed;
			else{
				if(lastRxBytes>-1){
					// Example: 50000 more bytes over 2000 ms gives 1000*50000/2000 = 25000 bytes
					// per second.
					downloadSpeed=(1000*(TrafficStats.getTotalRxBytes()-lastRxBytes)/(System.currentTimeMillis()-lastRxTime));
				}
				lastRxBytes = TrafficStats.getTotalRxBytes();
				lastRxTime = System.currentTimeMillis();
				sp = downloadSpeed;
			}
		}
		return sp;
	}
	
	public static long getUploadSpeed(){
		long sp=-1;
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.FROYO){
			if(System.currentTimeMillis()-lastTxTime<500)sp = uploadSpeed;
			else{
				if(lastTxBytes>-1){
					uploadSpeed=(1000*(TrafficStats.getTotalTxBytes()-lastTxBytes)/(System.currentTimeMillis()-lastTxTime));
				}
				lastTxBytes = TrafficStats.getTotalTxBytes();
				lastTxTime = System.currentTimeMillis();
				sp = uploadSpeed;
			}
		}
		return sp;
	}
	
	public static void refresh(){
		getDownloadSpeed();
		getUploadSpeed();
	}
}
