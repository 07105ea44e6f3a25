/*
 * Base for attribute list entries. Subclasses build the row view, and this class applies the
 * visibility flag, supplies a display title and defines identity by key. Two items are equal
 * exactly when their keys match, so lists can find and replace entries by key.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.veldavel.xsprite_pro.XSpriteResources;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.UiUtils;

public abstract class BaseItem {

    /**
     * Identity for equals and hashCode. It must be non-null, or equals, hashCode and getTitle
     * throw NullPointerException.
     */
    private String key;
    private String title;
    private boolean visible;
    private String tag;

    public BaseItem(String key, String title) {
        visible=true;
        this.key = key;
        this.title = title;
    }

    protected abstract View createView(View convertView, LayoutInflater inflater);

    public boolean handleClick(View view) {
        return false;
    }

    public View getView(View convertView, LayoutInflater inflater) {
        View view = createView(convertView, inflater);
        // Hidden items become GONE rather than INVISIBLE, so they take no space in the list.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null) {
            return false;
        } else if(obj==this) {
            return true;
        } else if(obj instanceof BaseItem) {
            return key.equals(((BaseItem)obj).key);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        String label = title;
        if(title==null || title.length()==0) {
            label = key;
        }
        // Example: key "sprite.alpha" looks up the static field attr_sprite_alpha. Only a positive
        // id replaces the title or the key fallback.
        int resId = UiUtils.getStaticIntField(XSpriteResources.class, "attr_"+key.replace('.', '_'));
        if(resId>0) {
            try {
                // If the id has no string resource, the earlier label is kept.
                label = XWLib.getInstance().getResources().getString(resId);
            } catch(Resources.NotFoundException ex) {
            }
        }
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getTag() {
        return tag;
    }

}
