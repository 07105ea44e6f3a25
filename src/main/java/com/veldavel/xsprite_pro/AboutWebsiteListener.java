/*
 * On click, asks the system to open one of two vendor web pages and then closes the about dialog.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutWebsiteListener implements View.OnClickListener {
    final XWAboutActivity activity;

    AboutWebsiteListener(XWAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        Intent intent;
        // The Chinese site is chosen only when the langname string resource equals exactly this
        // name; every other language gets the default site.
        if ("简体中文".equals(activity.getResources().getString(R.string.langname))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cn.vendor.example"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        }
        activity.startActivity(intent);
        activity.closeDialog();
    }

}
