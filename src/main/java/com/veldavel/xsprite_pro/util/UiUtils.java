/*
 * Static helpers used across the UI. They cover dp-to-pixel conversion, color arithmetic and
 * parsing, font-style and alignment mapping, padding parsing, a per-thread timer, and resource
 * lookup by the name of a static int field. Name lookups go through getStaticIntField, which
 * treats a missing field as 0, and then ask XWLib.getInstance() for the resources. The comma color
 * text written by colorToString is the form parseColorOr reads back. elapsedSinceMark reads the
 * time that markStartTime stored on the same thread.
 */
package com.veldavel.xsprite_pro.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.veldavel.xsprite_pro.ArrayResourceIds;
import com.veldavel.xsprite_pro.DrawableRes;
import com.veldavel.xsprite_pro.XSpriteResources;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.view.fill.Insets;

public class UiUtils {

    /**
     * Computed once when UiUtils is initialized, using XWLib's display density at that moment, so
     * XWLib.getInstance() must already have resources then.
     */
    public static int dp20 = UiUtils.dpToPx(20);
    public static int dp10 = UiUtils.dpToPx(10);
    public static int dp50 = UiUtils.dpToPx(50);

    public static int dp5 = UiUtils.dpToPx(5);
    public static int dp1 = UiUtils.dpToPx(1);
    public static int dp2 = UiUtils.dpToPx(2);
    /**
     * Holds a Long per thread, set by markStartTime and read by elapsedSinceMark.
     */
    private static ThreadLocal startTime = new ThreadLocal();


    /**
     * Converts density-independent units to pixels based on screen density.
     *
     * @return The number of physical pixels.
     */
    public static int dpToPx(int dp) {
        float density = XWLib.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 20 dp at density 2.625 is 52.5, giving
        // 53.
        return (int) (dp * density + 0.5f);
    }


    /**
     * Returns a copy of originalColor with the specified alpha value
     * @param alpha value from 0 to 1.0
     * @return New color converted to use the specified alpha.
     */
    public static int withAlpha(int originalColor, float alpha) {
        //compute alpha as an int from 0 to 255
        int alphaInt = Math.round(alpha * 255);
        // Example: alpha 0.5 gives 127.5, which rounds to 128; red, green and blue are kept.
        return Color.argb(alphaInt, Color.red(originalColor),
                Color.green(originalColor), Color.blue(originalColor));
    }


    /** Returns the opposite or inverse of the specified color. */
    public static int invertColor(int color, boolean includeAlpha) {
        // Without alpha the result is fully opaque, because Color.rgb sets alpha to 255; a red of
        // 200 becomes 55.
        if(!includeAlpha)
            return Color.rgb(255 - Color.red(color), 255 - Color.green(color),
                    255 - Color.blue(color));
        else return
                Color.argb(255 - Color.alpha(color),
                        255 - Color.red(color),
                        255 - Color.green(color), 255 - Color.blue(color));
    }

    public static int getStaticIntField(Class<?> clazz, String name) {
        try {
            // getField finds public fields only, and getInt(null) reads a static value. Missing or
            // inaccessible fields give 0, which callers treat as not found, so a field holding 0
            // looks the same.
            return clazz.getField(name).getInt(null);
        }catch(NoSuchFieldException |IllegalArgumentException |IllegalAccessException ex) {
            return 0;
        }
    }

    public static int parseIntOrZero(String str) {
        int result = 0;
        // A null or non-numeric string gives 0.
        try { result = Integer.parseInt(str); } catch(NumberFormatException ex) { /*ignore*/ }
        return result;
    }


    public static int parseColorOr(String str, int defaultColor) {
        int result = defaultColor;
        if(str != null) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and named colors; anything it
                // rejects falls through to the comma form r,g,b,a.
                try { result = Color.parseColor(str); } catch(Exception ex) {
                    // The appended zeros fill missing fields: "255,0,0" yields alpha 0, a fully
                    // transparent red. A non-numeric field throws, and the default is returned
                    // unchanged.
                    String[] parts = (str + ",0,0,0").split(",");
                    int r = Integer.parseInt(parts[0]);
                    int g = Integer.parseInt(parts[1]);
                    int b = Integer.parseInt(parts[2]);
                    result = Color.argb(Integer.parseInt(parts[3]), r, g, b);
                }
            } catch(NumberFormatException ex) { /*ignore*/ }
        }
        return result;
    }


    public static int parseFontStyle(String str) {
        int fontStyle = Typeface.NORMAL;
        if(str != null) {
            // Checks are case-sensitive substrings, so "BoldItalic" gives BOLD|ITALIC = 3; bits 4
            // and 8 ride in the same int beside the Typeface bits.
            if(str.contains("Bold")) fontStyle |= Typeface.BOLD;
            if(str.contains("Italic")) fontStyle |= Typeface.ITALIC;
            if(str.contains("Underline")) fontStyle |= 4; //underline flag
            if(str.contains("Strikeout")) fontStyle |= 8; //strike-out flag
        }
        return fontStyle;
    }

    public static Paint.Align toPaintAlign(Layout.Alignment layoutAlignment) {
        Paint.Align paintAlign;
        // A null alignment falls to the final else and gives CENTER.
        if(layoutAlignment == Layout.Alignment.ALIGN_CENTER) paintAlign = Paint.Align.CENTER;
        else if(layoutAlignment == Layout.Alignment.ALIGN_NORMAL) paintAlign = Paint.Align.LEFT;
        else if(layoutAlignment == Layout.Alignment.ALIGN_OPPOSITE) paintAlign = Paint.Align.RIGHT;
        else paintAlign = Paint.Align.CENTER; //default to center
        return paintAlign;
    }

    public static void markStartTime() {
        startTime.set(System.currentTimeMillis());
    }


    public static double degreesToRadians(int degrees) {
        return Math.PI * degrees / 180d;
    }

    public static float parseFloatOrZero(String str) {
        float result = 0;
        try { result = Float.parseFloat(str); } catch(NumberFormatException ex) { /*ignore*/ }
        return result;
    }

    public static long elapsedSinceMark() {
        long now = System.currentTimeMillis();
        // markStartTime must have run on this thread first; otherwise get() returns null and
        // unboxing it throws.
        return now - (long) startTime.get();
    }

    /**
     * Same as parseColorOr(str, Color.BLACK), but also returns black (opaque) for a null or empty string.
     */
    public static int parseColorOrBlack(String str) {
        return str == null || str.length() == 0 ? Color.BLACK : UiUtils.parseColorOr(str, Color.BLACK);
    }


    public static String colorToString(int color) {
        // Writes r,g,b,a, so opaque red becomes "255,0,0,255", the order parseColorOr's comma
        // branch reads back.
        return new StringBuilder(Integer.toString(Color.red(color))).append(",")
                .append(Color.green(color)).append(",")
                .append(Color.blue(color)).append(",")
                .append(Color.alpha(color)).toString();
    }

    /** Maps 0 to center, 1 to normal (left) and 2 to opposite (right); anything else is center. */
    public static Layout.Alignment toLayoutAlignment(int layoutAlignmentConstant) {
        Layout.Alignment alignment;
        if(layoutAlignmentConstant == 0)
            alignment = Layout.Alignment.ALIGN_CENTER;
        else if(layoutAlignmentConstant == 1)
            alignment = Layout.Alignment.ALIGN_NORMAL;
        else if(layoutAlignmentConstant == 2) alignment = Layout.Alignment.ALIGN_OPPOSITE;
        else { //default
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        return alignment;
    }

    public static Insets parsePadding(String value) {
        // Missing text means zero padding on all sides.
        if(value == null || value.length() == 0) value = "0,0,0,0";
        // split drops trailing empty fields, so "5,6,," counts as two parts; a non-numeric part
        // becomes 0, and parts beyond the fourth are ignored.
        String[] parts = value.split(",");
        Insets insets = new Insets();

        if(parts.length == 1) { //LRTB the same
            insets.left = (UiUtils.parseIntOrZero(parts[0]));
            insets.top = (UiUtils.parseIntOrZero(parts[0]));
            insets.right = (UiUtils.parseIntOrZero(parts[0]));
            insets.bottom = (UiUtils.parseIntOrZero(parts[0]));

        } else if(parts.length == 2) { //LR,TB
            insets.left = (UiUtils.parseIntOrZero(parts[0]));
            insets.top = (UiUtils.parseIntOrZero(parts[1]));
            insets.right = (UiUtils.parseIntOrZero(parts[0]));
            insets.bottom = (UiUtils.parseIntOrZero(parts[1]));

        } else if(parts.length == 3) { //L,T,R with bottom taken from L

            insets.left = (UiUtils.parseIntOrZero(parts[0]));
            insets.top = (UiUtils.parseIntOrZero(parts[1]));
            insets.right = (UiUtils.parseIntOrZero(parts[2]));
            insets.bottom = (UiUtils.parseIntOrZero(parts[0]));

        } else if(parts.length >= 4) { //L,T,R,B
            insets.left = (UiUtils.parseIntOrZero(parts[0]));
            insets.top = (UiUtils.parseIntOrZero(parts[1]));
            insets.right = (UiUtils.parseIntOrZero(parts[2]));
            insets.bottom = (UiUtils.parseIntOrZero(parts[3]));
        }
        return insets;
    }

    public static Rect parseRect(String padding) {
        Insets insets = parsePadding(padding);
        return insets.toRect();
    }

    /**
     * Returns the string resource whose id field in XSpriteResources is named keyOrValue,
     * or keyOrValue itself if no such resource exists.
     */
    public static String resolveString(String keyOrValue) {
        Class stringsRes = XSpriteResources.class;
        // A name that is not a public static field of XSpriteResources gives resId 0, so the text
        // itself is returned.
        int resId = UiUtils.getStaticIntField(stringsRes, keyOrValue);
        return resId != 0 ? XWLib.getInstance().getResources().getString(resId) : keyOrValue;
    }

    public static Drawable resolveDrawable(String drawableNameOrText) {
        Drawable drawable = null;
        int resId = getStaticIntField(DrawableRes.class, drawableNameOrText);
        if(resId != 0) {
            // Unlike resolveString, an unknown name or a missing resource yields null rather than
            // the text.
            try { drawable = XWLib.getInstance().getResources().getDrawable(resId); } catch(Resources.NotFoundException ex) { /* ignore */ }
        }
        return drawable;
    }


    public static String[] resolveStringArray(String arrNameOr) {
        String[] arr = null;
        int resId = getStaticIntField(ArrayResourceIds.class, arrNameOr);
        // Same lookup against ArrayResourceIds; an unknown name gives null.
        if(resId != 0) {
            try {
                arr = XWLib.getInstance().getResources().getStringArray(resId);
            } catch(Resources.NotFoundException ex) { /* ignore */ }
        }
        return arr;
    }

}
