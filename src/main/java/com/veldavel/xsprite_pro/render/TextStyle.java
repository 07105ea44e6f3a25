/*
 * Holds one text look read from attributes: size, color, family, an optional private font source
 * with its switch, and Typeface style bits.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle {

	public int textSize = 12;
    public int textColor = Color.BLACK;
    public String fontFamily="";
    public String privateFontSrc = "";
    public boolean privateFontEnabled = false;
    public int fontStyle = Typeface.NORMAL;
}
