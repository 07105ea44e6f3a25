/*
 * Closes the unzip screen when its action button is tapped after unpacking has ended.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class UnzipFinishListener implements View.OnClickListener {
    final UnzipHandler holder;

    UnzipFinishListener(UnzipHandler holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        this.holder.widget.finish();
    }
}
