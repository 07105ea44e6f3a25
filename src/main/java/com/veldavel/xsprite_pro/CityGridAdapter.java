/*
 * Feeds a grid of CityItem entries from the change-location activity, with one text cell per item
 * showing the city name. setCities must be called before the grid asks for anything, since it
 * supplies both the list and the inflater. getView reuses recycled cells through a
 * CityGridViewHolder stored as the view tag.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class CityGridAdapter extends BaseAdapter {
    private ArrayList cities;
    private Context context;
    private LayoutInflater inflater;
    final XWeatherChangeLocationActivity activity;

    public CityGridAdapter(XWeatherChangeLocationActivity xWeatherChangeLocationActivity, Context context) {
        this.activity = xWeatherChangeLocationActivity;
        this.context = context;
    }

    public ArrayList getCities() {
        return this.cities;
    }

    public void setCities(ArrayList cities) {
        this.cities = cities;
        // The inflater is created here, not in the constructor, so getView depends on this call
        // having run.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public int getCount() {
        // This throws if setCities has not supplied a list yet.
        return this.cities.size();
    }

    public Object getItem(int position) {
        return this.cities.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CityGridViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.weather_city_grid_item, null);
            holder = new CityGridViewHolder(this);
            holder.text = (TextView) view.findViewById(R.id.itemText);
            view.setTag(holder);
        } else {
            holder = (CityGridViewHolder) view.getTag();
        }
        CityItem data = (CityItem) this.cities.get(position);
        // A null entry leaves a recycled cell showing its previous text.
        if (data != null) {
            holder.text.setText(data.getCityName());
            // setTextSize with a bare float uses scaled pixels, so Chinese-language locales get
            // 18sp text.
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                holder.text.setTextSize(18.0f);
            }
        }
        return view;
    }
}
