/*
 * Serves an Android AttributeSet from a plain map of attribute names to string values. Name-based
 * lookups ignore the namespace and read the map directly. Index-based lookups go through
 * attributeNames, which records keys in the order putAttribute first saw them. The typed
 * name-based getters parse the stored string and fall back to the caller's default. The
 * index-based typed getters and the resource, class, id and style getters return fixed 0, false or
 * null.
 */
package com.veldavel.xsprite_pro.util;

import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapAttributeSet implements AttributeSet {
    /**
     * Every value read is cast to String, so a map passed to the constructor must hold String
     * values.
     */
    private Map attributes;

    /** For iterating through attributes in order specified. */
    private List attributeNames;

    public MapAttributeSet() {
        this(new LinkedHashMap());
    }

    /**
     * The name list starts empty even when the given map is not. getAttributeCount counts those
     * entries, but index lookups reach only keys added through putAttribute.
     */
    public MapAttributeSet(Map attributes) {
        this.attributes = attributes;
        this.attributeNames = new ArrayList<>();
    }

    public Map getAttributes() { return attributes; }

    public void putAttribute(String attributeKey, String value) {
        // A repeated key keeps its first position in the name list and only its value is replaced,
        // so no name appears twice.
        if(!this.attributes.containsKey(attributeKey)) attributeNames.add(attributeKey);
        this.attributes.put(attributeKey, value);
    }

    @Override
    public boolean getAttributeBooleanValue(int i, boolean b) {
        return false;
    }

    @Override
    public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other stored
        // text gives false, not the default.
        return attributes.containsKey(attribute) ?
                Boolean.parseBoolean(getAttributeValue(namespace, attribute)) : defaultValue;
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public float getAttributeFloatValue(int i, float v) {
        return 0;
    }

    @Override
    public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
        if(attributes.containsKey(attribute)) {
            try {
                // An unparsable value leaves defaultValue as passed: "1.5" gives 1.5f, and "abc"
                // gives the default.
                defaultValue = Float.parseFloat(getAttributeValue(namespace, attribute));
            } catch (NumberFormatException ex) {
                /* ignore */
            }
        }
        return defaultValue;
    }

    @Override
    public int getAttributeIntValue(int i, int i2) {
        return 0;
    }

    @Override
    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        if(attributes.containsKey(attribute)) {
            try {
                defaultValue = Integer.parseInt(getAttributeValue(namespace, attribute));
            } catch (NumberFormatException ex) {
                /* ignore */
            }
        }
        return defaultValue;
    }

    @Override
    public int getAttributeListValue(int i, String[] strings, int i2) {
        return 0;
    }

    @Override
    public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue) {
        return 0;
    }

    @Override
    public String getAttributeName(int index) {
        // An index outside the name list throws IndexOutOfBoundsException.
        return (String) attributeNames.get(index);
    }

    @Override
    public int getAttributeNameResource(int i) {
        return 0;
    }

    @Override
    public int getAttributeResourceValue(int i, int i2) {
        return 0;
    }

    @Override
    public int getAttributeResourceValue(String s, String s2, int i) {
        return 0;
    }

    @Override
    public int getAttributeUnsignedIntValue(int i, int i2) {
        return 0;
    }

    @Override
    public int getAttributeUnsignedIntValue(String s, String s2, int i) {
        return 0;
    }

    @Override
    public String getAttributeValue(int index) {
        return (String) this.attributes.get(getAttributeName(index));
    }

    @Override
    public String getAttributeValue(String namespace, String attribute) {
        // The namespace is not consulted; a missing name returns null.
        return (String) this.attributes.get(attribute);
    }

    @Override
    public String getClassAttribute() {
        return null;
    }

    @Override
    public String getIdAttribute() {
        return null;
    }

    @Override
    public int getIdAttributeResourceValue(int i) {
        return 0;
    }

    @Override
    public String getPositionDescription() {
        return null;
    }

    @Override
    public int getStyleAttribute() {
        return 0;
    }
}
