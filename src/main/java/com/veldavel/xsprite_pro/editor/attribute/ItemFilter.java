package com.veldavel.xsprite_pro.editor.attribute;

/**
 * An object that can determine if an attribute item matches the filter string.
 */
public interface ItemFilter {
    
    /**
     * Returns true if this item matches the filter.
     * @param item the item to test
     * @param filterString a string that describes the filter
     * @return true if this item matches the filter
     */
    boolean matches(AttributeItem item, String filterString);

}
