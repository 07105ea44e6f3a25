/*
 * Stores the text in searchKeyword before filtering, so the activity always holds the current
 * keyword. Only afterTextChanged acts, and the counter is refreshed after the search.
 */
package com.veldavel.xsprite_pro.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the online list by the text typed in the search field.
 */
class SearchTextWatcher implements TextWatcher {
    final XWMainActivity activity;

    SearchTextWatcher(XWMainActivity activity) {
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
        activity.searchKeyword = s.toString();
        activity.onlineAdapter.search(activity.searchKeyword);
        activity.updateCounter();
    }
}
