/*
 * Parsing goes through parseAttributes(Map). It stores the map, or an empty one, and reads the
 * name. It then wraps the map in a MapAttributeSet for the subclass's
 * parseAttributes(AttributeSet) and calls onParsed. reparse runs the same path on the stored map.
 * The root is not held here: getRoot returns null and setRoot does nothing unless a subclass
 * overrides them.
 */
package com.veldavel.xsprite_pro.app;

import android.util.AttributeSet;

import com.veldavel.xsprite_pro.util.MapAttributeSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node read from a skin XML tag: the window, its elements, cores, menu items and hotspots.
 * It keeps the tag's raw attributes in document order (the editor saves them back) and the
 * "name" attribute.
 */
public abstract class XmlConfigNode {
    private String name;
    /**
     * A LinkedHashMap keeps insertion order, so attributes are saved back in the order they were
     * read.
     */
    private Map<String, String> attributes = new LinkedHashMap<String, String>();

    public XmlConfigNode() {
    }

    public abstract String getTagName();

    public AbstractWidget getRoot() {
        return null;
    }

    public void setRoot(AbstractWidget root) {
    }

    public AbstractWidget getWidget() {
        return getRoot();
    }

    /* Attaches the node to a widget; null detaches it. */
    public void parseChildren(AbstractWidget root) {
        setRoot(root);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attributes) {
        // A null map becomes an empty map, so getAttributes never returns null.
        this.attributes = attributes != null ? attributes : new LinkedHashMap<String, String>();
    }

    /* Reads the attributes common to all nodes; subclasses read their own first. */
    protected boolean parseAttributes(AttributeSet attrs) {
        // The base accepts any attributes.
        return true;
    }

    /* Keeps the tag's attributes, takes its name and parses them. */
    public boolean parseAttributes(Map attributes) {
        setAttributes(attributes);
        // kept here rather than through setName, which the window maps to its display name
        this.name = (String) getAttributes().get("name");
        boolean result = parseAttributes(new MapAttributeSet(getAttributes()));
        // onParsed runs whatever the subclass's parse returned.
        onParsed();
        return result;
    }

    /* Parses the stored attributes again after the editor changed them. */
    public void reparse() {
        // The stored map is passed back as the same object, so parsing does not copy the
        // attributes.
        parseAttributes(getAttributes());
    }

    protected void onParsed() {
    }
}
