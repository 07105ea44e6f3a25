/*
 * Each drawable has a public static field whose name is a lower-cased tag name. A lookup by field
 * name therefore turns a tag such as "Text" into R.drawable.text. A new tag that needs an icon
 * needs a field here, spelled the same way.
 */
package com.veldavel.xsprite_pro;

/**
 * Drawable ids by lower-cased tag name, for the icons of skin objects, cores and hotspots in
 * the editor lists (looked up by name through UiUtils.getStaticIntField).
 */
public final class DrawableRes {
    /**
     * The field names must match the lower-cased tag names exactly, because the lookup goes by
     * name; renaming a field loses that tag's icon.
     */
    public static final int text = R.drawable.text;
    public static final int image = R.drawable.image;
    public static final int layer = R.drawable.layer;
    public static final int progressbar = R.drawable.progressbar;
    public static final int cal = R.drawable.cal;
    public static final int button = R.drawable.button;
    public static final int rotator = R.drawable.rotator;
    public static final int numbimage = R.drawable.numbimage;
    public static final int roundline = R.drawable.roundline;
    public static final int circle = R.drawable.circle;
    public static final int line = R.drawable.line;
    public static final int pie = R.drawable.pie;
    /**
     * Icons of the cores, named after their lower-cased core tags.
     */
    public static final int datetimecore = R.drawable.datetimecore;
    public static final int cpucore = R.drawable.cpucore;
    public static final int ramcore = R.drawable.ramcore;
    public static final int photoalbumcore = R.drawable.photoalbumcore;
    public static final int diskcore = R.drawable.diskcore;
    public static final int batterycore = R.drawable.batterycore;
    public static final int weathercore = R.drawable.weathercore;
    public static final int shortcutcore = R.drawable.shortcutcore;
    public static final int netmonitorcore = R.drawable.netmonitorcore;
    /**
     * Icon of the hotspots node.
     */
    public static final int hotspots = R.drawable.hotspots;
}
