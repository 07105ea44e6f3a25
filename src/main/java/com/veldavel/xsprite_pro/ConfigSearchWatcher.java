/*
 * Only afterTextChanged acts. It passes the whole current text to onlineAdapter.search and then
 * refreshes the counter.
 */
package com.veldavel.xsprite_pro;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the online list by the text typed in the search field.
 */
class ConfigSearchWatcher implements TextWatcher {
    final XWConfigActivity activity;

    ConfigSearchWatcher(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.onlineAdapter.search(s.toString());
        // Runs after the search, so the counter shows the size of the filtered list.
        activity.updateCounterText();
    }

}
