/*
 * Plain holder for one row's icon, label, detail and badge views.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView label;
    TextView detail;
    TextView badge;
}
