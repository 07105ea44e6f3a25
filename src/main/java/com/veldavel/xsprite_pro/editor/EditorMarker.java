/*
 * Empty marker interface with no members to implement.
 */
package com.veldavel.xsprite_pro.editor;

public interface EditorMarker {

}
