/*
 * Backs a list view of launchable apps. loadApps starts an AppLoadThread that builds and sorts
 * AppInfo entries off the calling thread, and AppListUpdate later swaps them into items and
 * redraws the list. Until that happens the list is empty, so getCount is 0.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Raw list of AppInfo that AppListUpdate replaces as a whole rather than filling in place.
     */
    List items;

    public AppListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList();
    }

    public AppInfo getEntry(int index) {
        // Returns null for any index outside 0..getCount()-1, e.g. for -1 or 5 when there are 5
        // entries.
        return index < 0 || index > getCount() - 1 ? null : (AppInfo) items.get(index);
    }

    @SuppressLint({"NewApi"})
    public void loadApps() {
        // Returns at once and the result arrives later through the main handler; each call starts
        // another thread.
        new AppLoadThread(this).start();
    }

    public void clear() {
        if (items != null)
            items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        return getEntry(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only its icon and label are rebound.
        if (view == null)
            view = inflater.inflate(R.layout.editor_icon_text_layout, null);
        // getEntry returns null outside the range, which would make the lines below throw, so this
        // relies on the list view passing indexes below getCount().
        AppInfo appInfo = getEntry(index);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);
        imageView.setImageDrawable(appInfo.icon);
        textView.setText(appInfo.label);
        return view;
    }
}
