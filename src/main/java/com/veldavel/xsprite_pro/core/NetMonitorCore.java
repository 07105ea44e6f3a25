/*
 * Formats the download and upload speeds reported by TrafficMonitor into byte-unit text for the
 * names NetInSpeed and NetOutSpeed.
 */
package com.veldavel.xsprite_pro.core;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.a.TrafficMonitor;

public class NetMonitorCore extends BaseCore {
	public NetMonitorCore(AbstractWidget app)
	{
		super(app);
		setInterval(2000);
		setOnlyUpdateOnMinuteChange(false);
	}
	public static String formatBytes(long value)
	{
		String str = "";
		if (value < 1024)
			str = value + "B";
		else if (value < Math.pow(1024,2))
		{
			// Integer math keeps two decimals by truncation: 1536 gives 153600/1024 = 150, then
			// 1.5, so "1.5KB".
			double d = value * 100 / 1024;
			d = (int)d/100.0d;
			str = d + "KB";
		}
		else if (value < Math.pow(1024,3))
		{
			// Shifting right by 10 first turns the value into whole KB, so the same two-decimal
			// step yields MB; the larger branches shift by 20 and 30.
			double d = (value>>10)*100 / 1024;
			d = (int)d/100.0d;
			str = d + "MB";
		}
		else if (value < Math.pow(1024,4))
		{
			double d = (value>>20)*100 / 1024;
			d = (int)d/100.0d;
			str = d + "GB";
		}
		else
		{
			double d = (value>>30)*100 / 1024;
			d = (int)d/100.0d;
			str = d + "TB";
		}
		return str;
	}
	
	public void refresh() {
		super.refresh();
		if (app == null) return;
	}
							
	public String resolve(String input) {
		String name=input;
		if (matches(name, "NetInSpeed"))
		{
			name = formatBytes(TrafficMonitor.getDownloadSpeed());
		}
		else
		if (matches("NetOutSpeed", name))
		{
			name = formatBytes(TrafficMonitor.getUploadSpeed());
		}
		// Any other name comes back unchanged.
		return name;
	}
	public String getTagName(){
		return "netMonitorCore";
	}
	
}
