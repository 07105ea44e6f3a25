/*
 * Estimates the day of the month on which each of the 24 solar terms falls. It adds whole tropical
 * years plus a per-term minute offset to a fixed reference instant. getTermName checks whether a
 * date is one of the two terms assigned to its calendar month.
 */
package com.veldavel.xsprite_pro.util;

import java.util.Calendar;
import java.util.Date;

public class SolarTerms {

	private static SolarTerms instance;
	
	/**
	 * Minutes from 小寒 to each term within a year; indexes 2*(month-1) and 2*(month-1)+1 are the
	 * two terms in that month.
	 */
	final long[] termOffsets = { 0, 21208, 42467, 63836, 85337, 107014, 128867,
			150921, 173149, 195551, 218072, 240693, 263343, 285989, 308563,
			331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532,
			504758, };
	
	private final String[] termNames={
			"小寒","大寒",
			"立春","雨水",
			"惊蛰","春分",
			"清明","谷雨",
			"立夏","小满",
			"芒种","夏至",
			"小暑","大暑",
			"立秋","处暑",
			"白露","秋分",
			"寒露","霜降",
			"立冬","小雪",
			"大雪","冬至"};

	private SolarTerms(){};
	
	private int computeTermDay(int year,int term){
		Calendar cd = Calendar.getInstance();
		int yearNode = 1900;
		int day = 6;
		int hour = 2;
		int minute= 5;
		int second=0;
		cd.set(yearNode, 0, day, hour, minute, second);
		long basetime = cd.getTime().getTime();
		// 一个回归年的毫秒数
		double yearDays = 31556925974.7;
		// For year 2000, this adds about 36524.22 days, which lands about 5 hours after the
		// reference time of day, on the 6th, the day returned for term 0.
		double yearOffsetMs = yearDays * (year - yearNode);
		long termOffsetMs =  termOffsets[term] * 60000l;
				
		cd.setTime(new Date((long) (basetime+(yearOffsetMs+termOffsetMs))));
		int dayInMonth = cd.get(Calendar. DAY_OF_MONTH);
		return dayInMonth;
	}
	
	public static SolarTerms getInstance(){
		if(instance==null){
			instance=new SolarTerms();
		}
		return instance;
	}
	

	
	public String getTermName(int year,int month,int day){
		int term=-1;
		// The month is 1-based. For example, month 3 checks term 4 (惊蛰) and term 5 (春分); any other
		// day returns "".
		if(day==computeTermDay(year, (month-1)*2)){
			term=(month-1)*2;
			return termNames[term];
		}else if(day==computeTermDay(year, (month-1)*2+1)){
			term=(month-1)*2+1;
			return termNames[term];
		}
		return "";
	}

	
	
}
