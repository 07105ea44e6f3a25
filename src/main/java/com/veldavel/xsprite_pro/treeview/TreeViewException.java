/*
 * Unchecked exception for the tree view package; it holds only the message it passes to
 * RuntimeException, so callers need not declare it.
 */
package com.veldavel.xsprite_pro.treeview;

/**
 * Represents errors in the setup or use of the tree view.
 */
public class TreeViewException extends RuntimeException {

    /**
     * The class constructor.
     * 
     * @param message the error message
     */
    public TreeViewException(String message) {
        super(message);
    }
}
