/*
 * Holds named int constants for array resources, one public static final field per name, with no
 * methods or state. Because every field is a compile-time constant, the Java compiler copies each
 * value into the code that reads it. A changed value therefore only takes effect in callers after
 * they are recompiled.
 */
package com.veldavel.xsprite_pro;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one,
 * though nothing here needs an instance. The fields are not listed in numeric order, so any lookup
 * or new entry should go by name rather than by position. Every value differs from the others, and
 * keeping them distinct stops two names from resolving to the same array.
 */
public final class ArrayResourceIds {

    /**
     * The ID for the constellation resource.
     */
    public static final int constellation = 2131558400;

    /**
     * The ID for the editor_widget_menu_items resource.
     */
    public static final int editor_widget_menu_items = 2131558408;

    /**
     * The ID for the list_corner_corners resource.
     */
    public static final int list_corner_corners = 2131558410;

    /**
     * The ID for the list_hAlign resource.
     */
    public static final int list_hAlign = 2131558411;

    /**
     * The ID for the list_interval resource.
     */
    public static final int list_interval = 2131558413;

    /**
     * The ID for the list_pen_dash resource.
     */
    public static final int list_pen_dash = 2131558414;

    /**
     * The ID for the list_vAlign resource.
     */
    public static final int list_vAlign = 2131558412;

    /**
     * The ID for the title_editor_dropdown resource.
     */
    public static final int title_editor_dropdown = 2131558409;

    /**
     * The ID for the widget_align_options resource.
     */
    public static final int widget_align_options = 2131558402;

    /**
     * The ID for the widget_align_values resource.
     */
    public static final int widget_align_values = 2131558403;

    /**
     * The ID for the widget_cmds resource.
     */
    public static final int widget_cmds = 2131558405;

    /**
     * The ID for the widget_images resource.
     */
    public static final int widget_images = 2131558407;

    /**
     * The ID for the xwidget_catagary resource.
     */
    public static final int xwidget_catagary = 2131558404;

    /**
     * The ID for the list_border_style resource.
     */
    public static final int list_border_style = 2131558415;

    /**
     * The ID for the list_fill_style resource.
     */
    public static final int list_fill_style = 2131558418;

    /**
     * The ID for the list_gradient_dir resource.
     */
    public static final int list_gradient_dir = 2131558416;

    /**
     * The ID for the list_gradient_style resource.
     */
    public static final int list_gradient_style = 2131558417;

    /**
     * The ID for the list_numimage_dir resource.
     */
    public static final int list_numimage_dir = 2131558419;

    /**
     * The ID for the widget_cmd_names resource.
     */
    public static final int widget_cmd_names = 2131558406;

    /**
     * The ID for the common_weather_city resource.
     */
    public static final int common_weather_city = 2131558420;

    /**
     * The ID for the weather_lang_list resource.
     */
    public static final int weather_lang_list = 2131558421;

    /**
     * The ID for the xwidget_lists resource.
     */
    public static final int xwidget_lists = 2131558401;
}
