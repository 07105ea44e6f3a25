/*
 * Feeds the search-results list with CitySearchItem entries, showing each city's name and, after "
 * - ", its country name. As with the grid adapter, setCities must come first because it supplies
 * both the list and the inflater. getView reuses rows through a CityListViewHolder kept in the
 * view tag.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    private ArrayList cities;
    private Context context;
    private LayoutInflater inflater;
    final XWeatherChangeLocationActivity activity;

    public CityListAdapter(XWeatherChangeLocationActivity xWeatherChangeLocationActivity, Context context) {
        this.activity = xWeatherChangeLocationActivity;
        this.context = context;
    }

    public ArrayList getCities() {
        return this.cities;
    }

    public void setCities(ArrayList cities) {
        this.cities = cities;
        // The inflater is created here rather than in the constructor, so getView needs setCities
        // to have run.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.cities.size();
    }

    public Object getItem(int position) {
        return this.cities.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CityListViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.weather_city_list_item, null);
            holder = new CityListViewHolder(this);
            holder.cityName = (TextView) view.findViewById(R.id.txtCity);
            holder.country = (TextView) view.findViewById(R.id.txtCountry);
            view.setTag(holder);
        } else {
            holder = (CityListViewHolder) view.getTag();
        }
        // Items must be CitySearchItem rather than CityItem, or this cast throws.
        CitySearchItem data = (CitySearchItem) this.cities.get(position);
        if (data != null) {
            holder.cityName.setText(data.getCityName());
            // For example, country "France" is shown as " - France".
            holder.country.setText(" - " + data.getCountryName());
        }
        return view;
    }
}
