/*
 * Caches one web widget row's image, title and info views for reuse by WebWidgetAdapter.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.widget.TextView;

import com.veldavel.xsprite_pro.util.WebImageView;

public final class WebWidgetViewHolder {
    public WebImageView image;
    public TextView title;
    public TextView info;
}
