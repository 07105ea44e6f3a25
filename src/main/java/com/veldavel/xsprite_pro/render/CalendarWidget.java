/*
 * Draws a month calendar: a row of weekday labels over a grid of up to 42 day cells (six weeks of
 * seven), with today marked by brackets, a color or an image. Each draw recomputes today and the
 * shown month from the system clock plus monthOffset, a day count that goPrevMonth, goNextMonth
 * and goToday change and that onUpdate can set from a DateTimeCore's time. parseAttributes fills
 * fonts, colors, padding and today-image options, and drawText places each label in its cell.
 * Bitmaps for the today image are shared through a static cache keyed by resolved path.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.DateTimeCore;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarWidget extends XObject {

	/**
	 * Shared by every calendar instance and keyed by the root's resolved path, so widgets naming
	 * the same image reuse one loaded bitmap.
	 */
	public static Map bitmapCache = new HashMap();
	public CalendarWidget(AbstractWidget widget) {
		super(widget);
		// calendar keeps the creation time; goPrevMonth and goNextMonth measure monthOffset in
		// days from it.
		calendar = Calendar.getInstance();
		weekLabels = Arrays.asList(weekText.split(","));
	}

	/**
	 * Returns the cached bitmap, reloading through the root when none is cached or the cached one
	 * was recycled; a null load is not stored, so it is tried again on the next call.
	 */
	protected Bitmap loadBitmap(String src, BitmapFactory.Options opts) {
		Bitmap bmp = (Bitmap) bitmapCache.get(getRoot().resolvePath(src));
		if (bmp == null || bmp.isRecycled()) {
			bmp = getRoot().loadBitmap(src, opts);
			if (bmp != null) {
				bitmapCache.put(getRoot().resolvePath(src), bmp);
			}
		}
		return bmp;
	}

    int displayYear;
    int displayMonth;
    int displayDay;

    int todayYear;
    int todayMonth;
    int todayDay;

    /**
     * firstDayOffset is the grid index of day 1, DAY_OF_WEEK minus one, so Sunday maps to column 0
     * and Wednesday to column 3.
     */
    int firstDayOffset;
    int dayOfWeek;
    int daysInMonth;

	protected TextStyle daysFont = new TextStyle();
	protected TextStyle weekFont = new TextStyle();

	protected Layout.Alignment daysVAlign = Layout.Alignment.ALIGN_CENTER;

	protected Layout.Alignment daysHAlign = Layout.Alignment.ALIGN_CENTER;

	boolean twoDigitDays = false;

	boolean todayBrackets = true; //surround today by brackets []

	boolean todayColorEnabled = false;

	boolean weekTextEnabled = true;

	boolean showNearDays = false;

	String weekText = "S,M,T,W,T,F,S";
	List weekLabels;

	Calendar calendar = null;

	int weekEndColor = Color.argb(255, 255, 0, 0);

	int dayColor = Color.argb(255, 0, 0, 0);

	int todayColor = Color.argb(255, 255, 0, 0);

	int weekHeight = 19;

	float nearMonthOpacity = 0.3f;

	/**
	 * Days added to today before the shown month is chosen; Calendar rolls past month end, so an
	 * offset of 31 from Jan 15 lands on Feb 15.
	 */
	int monthOffset = 0;

    String todayImageSrc = "";

    int todayImageOffsetX = 0;

    int todayImageOffsetY = 0;

    int todayImageWidth = 50;

    int todayImageHeight = 50;

    boolean todayImageInBack = false;
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// yOff moves the day grid below the weekday row when that row is shown.
		int yOff = 0;
		if (weekTextEnabled) {
			yOff = weekHeight;
		}
		
		// Today is read from the system clock on every draw, not from calendar or a core.
		Calendar c = Calendar.getInstance();
	     c.setTime(new Date(System.currentTimeMillis()));
	     todayYear = c.get(Calendar.YEAR);
	     todayMonth = c.get(Calendar.MONTH)+1;
	     todayDay = c.get(Calendar.DAY_OF_MONTH);
	     // hasDrawn lets onUpdate compare against the display fields only once they have been
	     // filled.
	     hasDrawn = true;
	     // Setting DAY_OF_MONTH past the month's length rolls the date forward, so monthOffset
	     // moves the shown date by days; displayDay records where it lands.
	     c.set(Calendar.DAY_OF_MONTH,
	             c.get(Calendar.DAY_OF_MONTH) + monthOffset);
	     displayYear = c.get(Calendar.YEAR);
    	 displayMonth = c.get(Calendar.MONTH)+1;
    	 displayDay = c.get(Calendar.DAY_OF_MONTH);
	     daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	     // Day 1's weekday gives the number of blank leading cells; a month starting on Tuesday
	     // (DAY_OF_WEEK 3) gives offset 2, so day 1 sits in column 2.
	     c.set(Calendar.DAY_OF_MONTH, 1);
	     firstDayOffset = c.get(Calendar.DAY_OF_WEEK) - 1;
	     // Six rows of seven fit any month: at most 6 leading blanks plus 31 days is 37 cells.
	     String[] dayGrid = new String[42];
	     for (int n = 0; n < 42; n++) {
	       dayGrid[n] = "";
	     }
	     // With the today image behind the text, today's cell is found and the image drawn before
	     // any label, so the current month's cells are numbered here first; the same numbering is
	     // repeated below for the text pass.
	     if (todayImageSrc != null && !"".equals(todayImageSrc) && todayImageInBack) {
	    	  int dayIndex = 1;
			 for (int n = firstDayOffset; n < 42; n++) {
				 dayGrid[n] = dayIndex + "";
				 dayIndex++;
				 if (dayIndex > daysInMonth) {
					 break;
				 }
			 }
			 // Cell size here uses the full width and height, while the text pass subtracts
			 // daysPadding first; the image rectangle then adds daysPadding.left and top.
			 int cellWidth = width/7;
			 int cellHeight = (height - yOff)/7;
			 // -9999 means today was not found in this month; the image is drawn only when both
			 // coordinates were set.
			 int todayX = -9999, todayY = -9999;
			 for (int y = 0; y < 6; y++) {
				 for (int x = 0; x < 7; x++) {
					 int idx = y*7+x;
					 if (idx < firstDayOffset) {
						 continue;
					 } 
					 if (idx >= firstDayOffset+daysInMonth) {
						 break;
					 }
					 int dayNum = Integer.parseInt(dayGrid[y*7+x]);
					 String dayStr = dayGrid[y*7+x];
					 if (dayStr != "") {
						 c.set(displayYear, displayMonth-1, dayNum);
						 if (displayYear == todayYear &&
								 displayMonth == todayMonth &&
								 dayStr.equals(todayDay+"")) {
							 todayX = x*cellWidth ;
							 todayY = y*cellHeight + yOff;
						 }
					 }
				 }
			 }
			 if (todayX != -9999 && todayY != -9999) {
					 Bitmap todayBmp = loadBitmap(todayImageSrc, null);
						if (todayBmp != null) {
							canvas.drawBitmap(todayBmp,
									new Rect(0, 0, todayBmp.getWidth(), todayBmp.getHeight()),
									new Rect(
											todayImageOffsetX +  todayX + 
											daysPadding.left, 
											todayImageOffsetY + todayY + 
											daysPadding.top,
											todayX + todayImageOffsetX + todayImageWidth + daysPadding.left,
											todayY + todayImageOffsetY + todayImageHeight + daysPadding.top),
									
									null);
						}
					 
			 }
		 }
	     // Stepping back one day from day 1 lands in the previous month, whose length then counts
	     // down through the leading cells.
	     c.set(Calendar.DAY_OF_MONTH, 1);
	     c.add(Calendar.DAY_OF_MONTH, -1);
	     int previousMonthEndsOn = c.getActualMaximum(Calendar.DAY_OF_MONTH);

	     TextStyle labelStyle = getDaysFont();
	     // The text pass shrinks the grid by the right and bottom padding; with width 350 and
	     // right padding 14, cells are 48 wide.
	     int cellWidth = (this.width-daysPadding.right)/7;
	     int cellHeight = (this.height - yOff-daysPadding.bottom)/7;

	     int todayX = -9999, todayY = -9999;

	     // Leading cells are filled from the last blank backwards, so with offset 3 and a 30-day
	     // previous month, cells 2, 1, 0 read 30, 29, 28.
	     for (int x = firstDayOffset-1; x >= 0; x--) {
	       dayGrid[x] = previousMonthEndsOn+"";
	       String buttondate = dayGrid[x];
	       // Here xn is the row and yn the column, the reverse of x and y in the later loop.
	       int xn = x / 7;
	       int yn = (x % 7);
	       // The month index displayMonth-2 can be -1, which lenient Calendar wraps to December of
	       // the year before.
	       c.set(displayYear, displayMonth-1-1, previousMonthEndsOn);
	       dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
	       // labelStyle is the shared daysFont object, so each cell's color is written into it and
	       // stays there for the next cell and the next draw.
	       if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
	    	   labelStyle.textColor = weekEndColor;
	       } else {
	    	   labelStyle.textColor = dayColor;
	       }
	       if (displayYear == todayYear &&
	    		   displayMonth-1 == todayMonth &&
	    		   buttondate.equals(todayDay+"")) {
	    	   todayX = yn*cellWidth;
	    	   todayY = xn*cellHeight + yOff;
	    	   if (todayColorEnabled) {
	    	     labelStyle.textColor = todayColor;
	    	   }
	    	   if (todayBrackets) {
					buttondate = "[" + buttondate + "]";
				} 
	       }
	       // Near-month days are drawn only when enabled and faded by nearMonthOpacity, but the
	       // today check above runs either way and can set todayX and todayY.
	       if (showNearDays) {
	    	   drawText(canvas, buttondate, labelStyle, daysHAlign,daysVAlign, 
	    			   yn*cellWidth + this.daysPadding.left, xn*cellHeight + yOff + daysPadding.top, 
	    			   cellWidth-cellPadding.right, cellHeight-cellPadding.bottom, nearMonthOpacity);
	       }
	       previousMonthEndsOn--;
	    }
	    int day = 1;
	    // Cells after the month's last day get 1, 2, 3 and so on for the following month, up to
	    // cell 41.
	    for (int x = firstDayOffset+daysInMonth; x < dayGrid.length; x++) {
	       dayGrid[x] = day+"";
	       String buttondate = dayGrid[x];
	       int xn = x / 7;
	       int yn = (x % 7);
	       // The month index displayMonth can be 12, which lenient Calendar wraps to January of
	       // the next year.
	       c.set(displayYear, displayMonth-1+1, day);
	       dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
	       if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
	    	   labelStyle.textColor = weekEndColor;
	       } else {
	    	   labelStyle.textColor = dayColor;
	       }
	       if (displayYear == todayYear &&
					displayMonth+1 == todayMonth &&
					buttondate.equals(todayDay+"")) {
				   todayX = yn*cellWidth;
		    	   todayY = xn*cellHeight + yOff;
				   if (todayColorEnabled) {
		    		   labelStyle.textColor = todayColor;
		    	   }
				   if (todayBrackets) {
						buttondate = "[" + buttondate + "]";
					} 
			}
	       if (showNearDays) {
	    	   drawText(canvas, buttondate, labelStyle, daysHAlign, daysVAlign, 
	    			   yn*cellWidth + this.daysPadding.left + this.cellPadding.left, 
	    			   xn*cellHeight + yOff + this.daysPadding.top + this.cellPadding.top, 
	    			   cellWidth-cellPadding.right, cellHeight-cellPadding.bottom, nearMonthOpacity);
	       }
	       day++;
	       }
	     // Numbers the current month's cells 1 to daysInMonth from firstDayOffset; the break after
	     // writing the last day keeps the following month's numbers in the cells after it.
	     day = 1;
	    for (int x = firstDayOffset; x < dayGrid.length; x++) {
	       dayGrid[x] = day+"";
	       day++;
	       if (day > daysInMonth) {
	    	   break;
	       }
	    }
	    
	    // Weekday labels split the full width into seven columns, ignoring daysPadding, and sit in
	    // the top weekHeight band; labels past seven are ignored and missing ones leave blank
	    // columns.
	    if (weekTextEnabled) {
	    try {
	    	int tWidth = width/7;
	    	TextStyle fontStyle = getWeekFont();
	    	for (int x = 0; x < 7; x++) {
	    		if (weekLabels.size() > x) {
	    			drawText(canvas, (String)weekLabels.get(x), fontStyle, daysHAlign, 
	    				this.daysVAlign, x*tWidth, 0, tWidth, weekHeight, 1.0f);
	    		}
	    	}
	    	
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    }
	    
	    // The text pass draws the current month's days at full opacity, coloring weekends and
	    // marking today.
	    labelStyle = getDaysFont();
	    cellWidth = (this.width-daysPadding.right)/7;
	    cellHeight = (this.height -yOff- daysPadding.bottom)/7;
	    for (int y = 0; y < 6; y++) {
	       for (int x = 0; x < 7; x++) {
	    	   int idx = y*7+x;
	    	   if (idx < firstDayOffset) {
	    		   continue;
	    	   } 
	    	   // Once an index passes the last day the row stops, and every later row stops at its
	    	   // first cell, so nothing more is drawn.
	    	   if (idx >= firstDayOffset+daysInMonth) {
	    		   break;
	    	   }
	         String buttondate = dayGrid[y*7+x];
	         if (buttondate == "") {
	        	 continue;
	         }
	         int dayNum = Integer.parseInt(dayGrid[y*7+x]);
	         c.set(displayYear, displayMonth-1, dayNum);
	         dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
	         if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
	    	   labelStyle.textColor = weekEndColor;
	         } else {
	         labelStyle.textColor = dayColor;
	         }
	         // Today's cell keeps its position in todayX and todayY for the front image drawn
	         // after the loop.
	         if (displayYear == todayYear &&
	    		  displayMonth == todayMonth &&
	    		  buttondate.equals(todayDay+"")) {
	        	 todayX = x*cellWidth ;
		    	 todayY = y*cellHeight + yOff;
	        	 if (todayColorEnabled) {
	    	       labelStyle.textColor = todayColor;
	    	     }
	    	     if (todayBrackets) {
						buttondate = "[" + buttondate + "]";
					} 
	    	   }
	        
	        drawText(canvas, buttondate, labelStyle, daysHAlign, daysVAlign, x*cellWidth + this.daysPadding.left, 
	        		y*cellHeight +yOff + daysPadding.top,
	        	    cellWidth-cellPadding.right, cellHeight-cellPadding.bottom, 1.0f);
	       }

	    }

	     // The front image is drawn last so it covers the day text; todayX and todayY may also
	     // have come from a near-month cell.
	     if (todayImageSrc != null && !"".equals(todayImageSrc) && todayX != -9999 && todayY != -9999 && !todayImageInBack) {
			 Bitmap todayBmp = loadBitmap(todayImageSrc, null);
				if (todayBmp != null) {
					canvas.drawBitmap(todayBmp,
							new Rect(0, 0, todayBmp.getWidth(), todayBmp.getHeight()),
							new Rect(todayImageOffsetX +  todayX + daysPadding.left, todayImageOffsetY + todayY + daysPadding.top,
									todayImageOffsetX +  todayX + todayImageWidth + daysPadding.left, todayImageOffsetY + todayY + todayImageHeight + daysPadding.top),
							null);
				}
		 }
	}
	 TextPaint textPaint = new TextPaint();

	 protected int nearMonthColor = Color.argb(75, 255, 255, 255);

	 protected boolean highlightEnabled = false;

	 protected int highlightX = 0;

	 protected int highlightY = 0;

	 Rect highlightRect = new Rect();
	
	 /**
	  * Draws one label in the box at x, y sized width by height; the x handed to Canvas.drawText
	  * is the box's center, so hAlign only chooses which part of the text sits there, and vAlign
	  * picks the baseline.
	  */
	 public void drawText(Canvas canvas, String text, TextStyle style, Layout.Alignment hAlign, Layout.Alignment vAlign, 
			float x, float y, int width, int height, float opacity) {
		  // Null or empty text draws nothing.
		  if (text == null || text.length() == 0) return;
			// One TextPaint serves every call, so it is reset each time to drop the last label's
			// typeface, color and flags.
			textPaint.reset();
			textPaint. setSubpixelText(true);
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setTextAlign(UiUtils.toPaintAlign(hAlign));
			textPaint.setFlags(textPaint.getFlags() | Paint.ANTI_ALIAS_FLAG);
			if (style != null) {
			textPaint.setTextSize(style.textSize);
			// Below full opacity the style color goes through UiUtils.withAlpha with that opacity.
			if (opacity  >= 1.0f) {
			    textPaint.setColor(style.textColor);
			} else {
				textPaint.setColor(UiUtils.withAlpha(style.textColor, opacity));
			}
			Typeface tFont = null;
			// The private font is used only when a source is given and enabled; a RuntimeException
			// from loading is swallowed so the label still draws.
			if (style.privateFontSrc != null && !"".equals(style.privateFontSrc) &&
					style.privateFontEnabled) {
				try {
				     tFont = this.getRoot().loadTypeface(style.privateFontSrc);
				     tFont = Typeface.create(tFont, style.fontStyle);
				} catch (RuntimeException e) {
					
				}
				} else {
					tFont = Typeface.create(style.fontFamily, style.fontStyle);
				}
				if (tFont != null) {
					textPaint.setTypeface (tFont);
				}
			// style bit 4: underline, bit 8: strike-through
			if ((style.fontStyle & 4) != 0) {
				textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			if ((style.fontStyle & 8) != 0) {
			textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			} 
			Rect rect = new Rect(Math.round(x), Math.round(y), Math.round(width + x), Math.round(height + y));
			Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
			// Centered baseline: the rect's vertical midpoint moved so the glyph box from metrics
			// top (negative) to bottom is centered; a rect from 0 to 40 with top -30 and bottom 8
			// gives (40 + 30 - 8) / 2 = 31.
			int th = ((rect.bottom + rect.top) - metrics.bottom - metrics.top)/2;
			switch (vAlign) {
			case ALIGN_CENTER:
				th = ((rect.bottom + rect.top) - metrics.bottom - metrics.top)/2;
				break;
			case ALIGN_NORMAL:
				// ALIGN_NORMAL puts the baseline half the descent below the middle; ALIGN_OPPOSITE
				// puts it on the rect's bottom edge.
				th = rect.centerY() + metrics.bottom/2;
				break;
			case ALIGN_OPPOSITE:
				th = rect.bottom;
				break;
			}
			canvas.drawText(text, rect.centerX(), th, textPaint);
	 }

	/**
	 * daysPadding shifts and shrinks the whole day grid, and cellPadding shrinks each label box;
	 * parseAttributes replaces both.
	 */
	Rect daysPadding = new Rect();
	Rect cellPadding = new Rect();
	boolean hasDrawn = false;
	/**
	 * Last day difference taken from the core, kept so that onUpdate applies a change to
	 * monthOffset only once.
	 */
	int coreDayOffset = 0;

	@Override
	public void onUpdate(Object sender) {
		if (core != null && core instanceof DateTimeCore) {
			DateTimeCore tcore = (DateTimeCore) core;
			Time t = (DateTimeCore.getCurrentTime());

			int currentYear = t.year;
			int currentMonth = t.month + 1;
			int currentDay = t.monthDay;

			Time time = new Time(tcore.config.getTimezone());
			time.setToNow();
			int diff = (int) ((t.toMillis(true) - time.toMillis(true)) / 86400000);
			if (diff != coreDayOffset) {
				coreDayOffset = diff;
				monthOffset = diff;
				invalidate();
				widget.resetClip();
			} else if (hasDrawn) {
				currentYear = t.year;
				currentMonth = t.month + 1;
				currentDay = t.monthDay;
				if (currentYear != displayYear ||
						currentMonth != displayMonth ||
						currentDay != displayDay) {
					invalidate();
					widget.resetClip();
				}
			}
		}
	}
	@Override
	public void onAttribute(String name, String value) {
		if (name == null) return;
		if (name.equals("GoNextMonth")) {
			goNextMonth();
		}
		else if (name.equals("GoPrevMonth")) {
			goPrevMonth();
		}
		else if (name.equals("GoToday")) {
			goToday();
		}
	}
	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		super.parseAttributes(attrs);
		getDaysFont().textSize = attrs.getAttributeIntValue(null, "daysFont.size",getDaysFont().textSize);
		String fontStyle = attrs.getAttributeValue(null, "daysFont.style");
		 dayColor = UiUtils.parseColorOr(attrs.getAttributeValue(null, "daysFont.fill.color"), Color.BLACK);
		 getDaysFont().fontStyle = UiUtils.parseFontStyle(attrs.getAttributeValue(null, "daysFont.style"));
		 // daysFont's color starts as dayColor; draw overwrites it per cell with dayColor,
		 // weekEndColor or todayColor.
		 getDaysFont().textColor = dayColor;
		 getDaysFont().fontFamily = attrs.getAttributeValue(null, "daysFont.family");
		 getDaysFont().privateFontSrc = attrs.getAttributeValue(null, "daysFont.privateFont.src");
		 getDaysFont().privateFontEnabled = attrs.getAttributeBooleanValue(null, "daysFont.privateFont.enabled", false);
		 getWeekFont().textSize = attrs.getAttributeIntValue(null, "weekFont.size",getWeekFont().textSize);
		 getWeekFont().textColor = UiUtils.parseColorOr(attrs.getAttributeValue(null, "weekFont.fill.color"), Color.BLACK);
		 getWeekFont().fontStyle = UiUtils.parseFontStyle(attrs.getAttributeValue(null, "weekFont.style"));
		 getWeekFont().fontFamily = attrs.getAttributeValue(null, "weekFont.family");
		 getWeekFont().privateFontSrc = attrs.getAttributeValue(null, "weekFont.privateFont.src");
		 getWeekFont().privateFontEnabled = attrs.getAttributeBooleanValue(null, "weekFont.privateFont.enabled", false);
		 // Both alignments come from integer codes that UiUtils maps to Layout.Alignment, with
		 // code 0 when the attribute is absent.
		 daysHAlign = UiUtils.toLayoutAlignment(attrs.getAttributeIntValue(null, "daysHAlign", 0));
		 daysVAlign = UiUtils.toLayoutAlignment(attrs.getAttributeIntValue(null, "daysVAlign", 0));
		 twoDigitDays = attrs.getAttributeBooleanValue(null, "twoDigitDays", false);
		 todayBrackets = attrs.getAttributeBooleanValue(null, "enabledTodayBrackets", true);
		 todayColorEnabled = attrs.getAttributeBooleanValue(null, "enabledTodayColor", todayColorEnabled);
		 weekEndColor = UiUtils.parseColorOr(attrs.getAttributeValue(null, "daysWeekEndColor"), weekEndColor);
		 todayColor =  UiUtils.parseColorOr(attrs.getAttributeValue(null, "todayColor"), todayColor);
		 weekTextEnabled = attrs.getAttributeBooleanValue(null, "enabledWeekText", weekTextEnabled);
		 weekHeight = attrs.getAttributeIntValue(null, "weekHeight", weekHeight);
		 weekText = attrs.getAttributeValue(null, "weekText");
		 if (weekText == null) {
				weekText = widget.getContext().getString(R.string.weekText);
		 }
		 // Labels are split on commas, one per column starting at Sunday; "S,M,T,W,T,F,S" gives
		 // seven.
		 weekLabels = Arrays.asList(weekText.split(","));
		 showNearDays = attrs.getAttributeBooleanValue(null, "showNearMonthDays", showNearDays);
		 nearMonthOpacity = attrs.getAttributeFloatValue(null, "nearMonthDaysOpacity", nearMonthOpacity);
		 // Null when absent; draw checks for null and empty before loading the image.
		 todayImageSrc = attrs.getAttributeValue(null, "todayImage.Src");
		 todayImageOffsetX = attrs.getAttributeIntValue(null, "todayImageOffsetX", 0);
		 todayImageOffsetY = attrs.getAttributeIntValue(null, "todayImageOffsetY", 0);
		 todayImageWidth =  attrs.getAttributeIntValue(null, "todayImage.width", todayImageWidth);
		 todayImageHeight =  attrs.getAttributeIntValue(null, "todayImage.height", todayImageHeight);
		 todayImageInBack = attrs.getAttributeBooleanValue(null, "todayImageInBack", false);
		 // The attribute named days.padding sets the grid padding, and the one named daysPadding
		 // sets the per-cell padding.
		 daysPadding = UiUtils.parseRect(attrs.getAttributeValue(null, "days.padding"));
		 cellPadding = UiUtils.parseRect(attrs.getAttributeValue(null, "daysPadding"));
		return false;
	}

	/**
	 * Recreates the style if the field was cleared, so callers never get null; getDaysFont does
	 * the same for the day style.
	 */
	public TextStyle getWeekFont() {
		if (weekFont == null) {
			weekFont = new TextStyle();
		}
		return weekFont;
	}

	public TextStyle getDaysFont() {
		if (daysFont == null) {
			daysFont = new TextStyle();
		}
		return daysFont;
	}

	@Override
	public String getTagName() {
		return "cal";
	}

	/**
	 * Moves one month from the month now shown; the offset counts days from the time the calendar
	 * was created, rounded, so an hour lost to daylight saving does not cost a day.
	 */
	public void goPrevMonth() {
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(calendar.getTimeInMillis());
		t.add(Calendar.DAY_OF_MONTH, monthOffset);
		// Adding a month clamps the day to the target month's length, so Mar 31 minus one month is
		// Feb 28 or 29, and the offset is measured to that date.
		t.add(Calendar.MONTH, -1);
		monthOffset = Math.round((t.getTimeInMillis() - calendar.getTimeInMillis())/86400000f);
		invalidate();
		widget.resetClip();
	}

	/**
	 * Mirrors goPrevMonth one month forward; from Jan 31 it lands on Feb 28 or 29, so the next
	 * step forward reaches Mar 28 or 29, not Mar 31.
	 */
	public void goNextMonth() {
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(calendar.getTimeInMillis());
		t.add(Calendar.DAY_OF_MONTH, monthOffset);
		t.add(Calendar.MONTH, 1);
		monthOffset = Math.round((t.getTimeInMillis() - calendar.getTimeInMillis())/86400000f);
		invalidate();
		widget.resetClip();
	}

	/**
	 * Offset zero shows the month holding today's system date; a later onUpdate from a
	 * DateTimeCore sets the offset again only when its day difference changes.
	 */
	public void goToday() {
		monthOffset = 0;
		invalidate();
		widget.resetClip();
		}

}
