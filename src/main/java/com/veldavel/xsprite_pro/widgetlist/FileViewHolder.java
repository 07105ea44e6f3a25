/*
 * Holds one row's icon, title and time views along with the LocalWidgetAdapter that created it.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView time;
	final LocalWidgetAdapter owner;
	public FileViewHolder(final LocalWidgetAdapter owner) {
		this.owner=owner;
	}
}
