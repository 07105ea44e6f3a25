/*
 * Expandable group of attribute items. It holds its children in insertion order, passes itself to
 * each added child through setAttributeLookup, and orders itself among other groups by an integer
 * sort order. Adding an item whose key matches an existing child replaces that child and moves the
 * entry to the end. Clearing resets each child before dropping it.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An attribute list item that contains more attributes.
 */
public class GroupItem extends BaseItem implements Comparable {

    private boolean expanded;
    /**
     * Raw list that holds only AttributeItem instances; getChild and the iterators cast to that
     * type.
     */
    private List children;
    private int sortOrder;

    public GroupItem(String key, String title) {
        super(key, title);
        children = new ArrayList();
    }

    public int getChildCount() {
        return children.size();
    }

    public int compareOrder(GroupItem otherItem) {
        // The difference gives a negative, zero or positive result as long as it fits in an int.
        // For example, orders 3 and 5 give -2, so the first group sorts earlier.
        return sortOrder-otherItem.sortOrder;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected View createView(View convertView, LayoutInflater inflater) {
        if(convertView==null) {
            // Reuses convertView when the list recycles a row. New rows come from the platform's
            // expandable-list item layout, inflated with no parent.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
        }
        TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
        textView.setText(getTitle());
        return convertView;
    }

    public AttributeItem getChild(int index) {
        return (AttributeItem)children.get(index);
    }

    public void clearChildren() {
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            ((AttributeItem)iter.next()).reset();
        }
        children.clear();
    }

    public AttributeItem findChild(String key) {
        if(key==null) {
            return null;
        }
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            AttributeItem item = (AttributeItem)iter.next();
            if(key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    public void addChild(AttributeItem item) {
        if(item==null) {
            return;
        }
        int index = children.indexOf(item);
        if(index>=0) {
            children.remove(index);
        }
        item.setAttributeLookup(this);
        children.add(item);
    }

    public void addAllChildren(GroupItem source) {
        // Nothing is copied when every source child is already present. Otherwise each source
        // child is appended without the key check that addChild does.
        if(children.containsAll(source.children)) {
            return;
        }
        Iterator iter = source.children.iterator();
        while(iter.hasNext()) {
            AttributeItem item = (AttributeItem)iter.next();
            item.setAttributeLookup(this);
            children.add(item);
        }
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException for anything but a GroupItem.
        return compareOrder((GroupItem) object);
    }

}
