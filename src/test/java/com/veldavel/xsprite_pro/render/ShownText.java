/*
 * Finds an object by name in a widget and returns the text it shows, or null when the object is
 * missing or is not a TextWidget.
 */
package com.veldavel.xsprite_pro.render;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/**
 * Reads what a skin's text object shows, for tests outside this package.
 */
public class ShownText {
    public static String of(AbstractWidget widget, String name) {
        XObject object = widget.findElementByName(name);
        return object instanceof TextWidget ? ((TextWidget) object).text : null;
    }
}
