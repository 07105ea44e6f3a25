/*
 * Collects processor name, maximum clock speed and current load for the widget. Name and speed are
 * read once in the constructor and reused. Each refresh samples load again and publishes all three
 * plus a tenth-scale value. Load sampling sleeps for one second, so refresh blocks its caller for
 * at least that long.
 */
package com.veldavel.xsprite_pro.core;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CpuCore extends BaseCore {
    
    

    public CpuCore(AbstractWidget app) {
        super(app);
        cpuName=readName();
        cpuSpeed=readMaxSpeed();
    }
    
    private String usage="";
    private String cpuName="";
    private String cpuSpeed="";
    
    public void refresh(){
    	usage=readUsage();
    	putSetting("CPUName",cpuName);
    	putSetting("CPUSpeed",cpuSpeed);
    	putSetting("Percent",usage);
    	int percent=UiUtils.parseIntOrZero(usage);
    	// A nonzero load up to 10 shows as "1"; otherwise integer division keeps the tens digit,
    	// so 57 gives 5 and 0 gives 0.
    	if(percent<=10&& percent>0){
    		putSetting("Tenth","1");
    	}else{
    		putSetting("Tenth",Math.round(percent/10));
    	}
    }
    
    /**
     * Samples /proc/stat twice, one second apart, and returns the busy share
     * of the elapsed CPU time as a percentage string, or null on failure.
     */
    public static String readUsage() { 
      BufferedReader reader = null;
        try {   
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String loadline = reader.readLine();      
            // The aggregate line begins with "cpu" and two spaces, so splitting on one space
            // leaves an empty token at index 1. User time is then index 2 and idle is index 5, and
            // indices 2 to 8 cover user through softirq.
            String[] toks = loadline.split(" ");    
            	        
            // long: the summed counters of all CPUs outgrow an int after some weeks of uptime
            long idle1 = Long.parseLong(toks[5]);        
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])      
            + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);   
            reader.close();
            Thread.sleep(1000);     
            reader = new BufferedReader(new FileReader("/proc/stat"));
            loadline = reader.readLine();
            toks = loadline.split(" ");
            
            long idle2 = Long.parseLong(toks[5]);        
            long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])      
            + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);   
            reader.close();
            // Busy share is the total delta minus the idle delta, over the total delta: 400 ticks
            // with 100 idle gives 300/400*100 = 75, returned as "75". With no elapsed ticks the
            // float division gives NaN, which Math.round turns into 0.
            float result=  (float)(cpu2 - cpu1-(idle2 - idle1)) / (cpu2 - cpu1) * 100;
            String usage=""+Math.round(result);
            return usage;
        } catch (Exception e) {
            e.printStackTrace();
            
        }finally{
        	try{
        	if(reader!=null)
        	reader.close();
        	}catch(IOException e){
        		e.printStackTrace();
        	}
        }
        return null;
    }
    /**
     * 
     * @return the value of the first line of /proc/cpuinfo, null if fail
     */
    public static String readName(){
		try {
			FileReader f=new FileReader("/proc/cpuinfo");
			BufferedReader bs=new BufferedReader(f);
			String line=bs.readLine();		
			// Splits once, on the first colon and the whitespace after it, so a line "model : X"
			// yields "X".
			String[] processor=line.split(":\\s+", 2);
			for(int i=0;i<processor.length;i++){
			}
			return processor[1];
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
    	return null;
    }
    public static String readMaxSpeed(){
    	String result="";
    	try{
    		ProcessBuilder cmd;    		
    		String[]args={"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
    		cmd=new ProcessBuilder(args);

    		// cat runs as a child process, and its output is read in 24-byte chunks until end of
    		// stream; failing to start or read gives "N/A".
    		Process process=cmd.start();
    		InputStream in=process.getInputStream();
    		byte[]re=new byte[24];
    		
    		while(in.read(re)!=-1){
    			result=result+new String(re);
    		}
    		in.close();
    	}catch(IOException e){
    		e.printStackTrace();
    		result="N/A";
    	}
    	int max;
    	try{
    		// Trimming drops the trailing newline before parsing; text that is not a plain integer
    		// also yields "N/A".
    		max=Integer.parseInt(result.trim());
    	}catch(NumberFormatException e){
    		return "N/A";
    	}
    	// cpuinfo_max_freq is in kHz, so 1500000 gives "1500" MHz.
    	return ""+Math.round(max/1000);
    }

	@Override
	public String getTagName() {
		return "cpuCore";
	}
	
	

}
