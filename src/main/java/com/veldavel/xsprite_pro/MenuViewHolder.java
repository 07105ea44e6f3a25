/*
 * Holds a menu row's caption view and the adapter that created it.
 */
package com.veldavel.xsprite_pro;

import android.widget.TextView;

class MenuViewHolder{  
    TextView caption; 
    final MenuAdapter adapter;
    MenuViewHolder(MenuAdapter adapter) {
    	this.adapter = adapter;
    }
}
