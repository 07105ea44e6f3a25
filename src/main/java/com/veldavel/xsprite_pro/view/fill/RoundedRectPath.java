package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds a rectangle outline whose corners can each be shaped on their own, for a given position
 * and size.
 */
public class RoundedRectPath 
{
	public int radiusX;
	public int radiusY;
	public int cornerStyle;
	//bit 1: top left, 2: top right, 4: bottom left, 8: bottom right
	public int cornerMask;
	private Path path = new Path();
	
	/**
	 * The same Path object is reused and refilled by every buildPath call.
	 */
	public Path getPath(){
		return path;
	}
	
	/**
	 * The outline is built at the origin and shifted to (x, y) only at the end, so all corner math
	 * uses local coordinates.
	 */
	public void buildPath(float x, float y, float width, float height){
		path.reset();
		// Radii are capped at half the side so opposite corners cannot overlap: width 50 with
		// radiusX 40 gives rx 25, and width 25 gives 12 after the int cast.
		int rx = radiusX, ry = radiusY;
		if(rx > width/2){
			rx = (int)(width/2); 
		}
		if(ry > height/2){
			ry = (int)(height/2); 
		}
		// The uncapped radii decide this, so a zero or negative radius on either axis gives a
		// plain rectangle.
		if (radiusX <= 0 || radiusY <= 0){
			path.addRect(x, y, x+width, y+height, Path.Direction.CW);			
			return;
		}
		
		RectF cornerBox = new RectF();
		// Tracing runs clockwise, starting where the top-left corner ends.
		path.moveTo(rx, 0); //We start at the end of the top left corner
		path.lineTo(width-rx, 0);
		
		//top right corner
		switch(cornerStyle){
		case 1://bevel
		{				
			if((cornerMask&0x2) > 0){
				path.lineTo(width, ry);
			}else{
				path.lineTo(width, 0);
			}
		}
		break;
		case 2://inverted round
		{
			if((cornerMask&0x2) > 0){
				// The arc box is centred on the corner point and the sweep is negative, so the
				// curve bends into the shape.
				cornerBox.set(width-rx, 0-ry, width+rx, ry); 
				path.arcTo(cornerBox, 180, -90); //make an inverted round corner
			}else{
				path.lineTo(width, 0);
			}
		}
		break;
		case 3://notch
		{
			if((cornerMask&0x2) > 0){
				//cut from (w-rx,0) to (w-rx,ry/2) to (w-rx/2,ry) to (w, ry) 
				path.lineTo(width-rx, ry>>1);		
				path.lineTo(width-(rx>>1), ry);
				path.lineTo(width, ry);
			}else{
				path.lineTo(width, 0);
			}
		}
		break;
		default: //round
		{
			if((cornerMask&0x2) > 0){
				cornerBox.set(width-rx*2, 0, width, ry*2); 
				path.arcTo(cornerBox, -90.0f, 90.0f); //make a round corner
			}else{
				path.lineTo(width, 0);
			}
		}
		break;
		}
		
		//bot right corner
		path.lineTo(width, height-ry);
		switch(cornerStyle){
		case 1:{
			if((cornerMask&0x8) > 0){
				path.lineTo(width-rx, height); 
			}else{
				path.lineTo(width, height);
			}
		}
		break;
		case 2:{
			if((cornerMask&0x8) > 0){
				cornerBox.set(width-rx, height-ry, width+rx, ry+height); 
			    path.arcTo(cornerBox, -90, -90);
			}else{
				path.lineTo(width, height);
			}
		}
		break;
		case 3:{
			if((cornerMask&0x8) > 0){
				//cut from (w,h-ry) to (w-rx/2,h-ry) to (w-rx, h-ry/2) to (w-rx, h)														
				path.lineTo(width-(rx>>1), height-ry);	
				path.lineTo(width-rx, height-(ry>>1));
				path.lineTo(width-rx, height);
			}else{
				path.lineTo(width, height);
			}
		}
		break;
		default:{//round
			if((cornerMask&0x8) > 0){
				cornerBox.set(width-rx*2, height-ry*2, width, height); 
				path.arcTo(cornerBox, 0.0f, 90.0f); //make a round corner
			}else{
				path.lineTo(width, height);
			}
		}
		break;
		}
		
		//bot left corner
		path.lineTo(rx, height);
		switch(cornerStyle){
		case 1:{
			if((cornerMask&0x4) > 0){
				path.lineTo(0, height-ry); 
			}else{
				path.lineTo(0, height);
			}
		}
		break;
		case 2:{
			if((cornerMask&0x4) > 0){
				cornerBox.set(0-rx, height-ry, rx, ry+height); 
			    path.arcTo(cornerBox, 0, -90);
			}else{
				path.lineTo(0, height);
			}
		}
		break;
		case 3:{
			if((cornerMask&0x4) > 0){
				//cut from (rx,h) to (rx,h-ry/2) to (rx/2, h-ry) to (0,h-ry)														
				path.lineTo(rx, height-(ry>>1));	
				path.lineTo(rx>>1, height-ry);
				path.lineTo(0, height-ry);
			}else{
				path.lineTo(0, height);
			}
		}
		break;
		default:{//round
		    if((cornerMask&0x4) > 0){
				cornerBox.set(0, height-ry*2, rx*2, height); 
				path.arcTo(cornerBox, 90.0f, 90.0f); //make a round corner
			}else{
				path.lineTo(0, height);
			}
		}
		break;
		}
		
		//top left corner
		path.lineTo(0, ry);
		switch(cornerStyle){
		case 1:{
			if((cornerMask&0x1) > 0){
				path.lineTo(rx, 0); 
			}else{
				// The square corner also needs the line back to the starting point (rx, 0) so the
				// outline meets itself.
				path.lineTo(0, 0);
				path.lineTo(rx, 0);
			}
		}
		break;
		case 2:{
			if((cornerMask&0x1) > 0){
				cornerBox.set(0-rx, 0-ry, rx, ry); 
			    path.arcTo(cornerBox, 90.0f, -90);
			}else{
				path.lineTo(0, 0);
				path.lineTo(rx, 0);
			}
		}
		break;
		case 3:{
			if((cornerMask&0x1) > 0){
				//cut from (0, ry) to (rx/2,ry) to (rx, ry/2) to (rx, 0)													
				path.lineTo(rx>>1, ry);	
				path.lineTo(rx, ry>>1);
				path.lineTo(rx, 0);
			}else{
				path.lineTo(0, 0);
				path.lineTo(rx, 0);
			}
		}
		break;
		default:{//round
		    if((cornerMask&0x1) > 0){
				cornerBox.set(0, 0, rx*2, ry*2); 
				path.arcTo(cornerBox, 180.0f, 90.0f); //make a round corner
			}else{
				path.lineTo(0, 0);
				path.lineTo(rx, 0);
			}
		}
		break;
		}
		
		path.offset(x, y);
	}
}
