/*
 * Immutable result of one almanac lookup: the joined 宜 and 忌 activity names, plus the AlmanacData
 * that built it.
 */
package com.veldavel.xsprite_pro.util;

public class AlmanacEntry {
	final AlmanacData owner;
	public final String positives;
	public final String negatives;
	
	public AlmanacEntry(AlmanacData owner,String positives,String negatives){
		this.owner = owner;
		this.positives = positives;
		this.negatives = negatives;
	}
	
	@Override
	public String toString(){
		return "宜："+positives+'\n'+"忌："+negatives;
	}
}
