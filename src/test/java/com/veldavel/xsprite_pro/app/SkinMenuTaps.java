/*
 * Calls the package-private SkinChoiceListener from the same package, with only the folder set,
 * and clicks its choice 0.
 */
package com.veldavel.xsprite_pro.app;

/**
 * Stands in for a tap on "add to screen" in the local list's long-press menu (its listener is
 * package-private).
 */
public class SkinMenuTaps {
    public static void addToScreen(String folder) {
        new SkinChoiceListener(null, folder, null, 0).onClick(null, 0);
    }
}
