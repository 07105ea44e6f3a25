/*
 * Binds the main screen's forecast list. Each ForecastItem becomes a row with a weekday (or
 * "today"), a month/day date, the temperature, the weather text, the rain chance and an icon
 * loaded from the app's assets. setForecasts must be called before the list uses the adapter,
 * since it supplies both the data and the inflater. Rows are recycled through a ForecastViewHolder
 * stored in the view tag.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ForecastAdapter extends BaseAdapter {
    private ArrayList forecasts;
    private Context context;
    private LayoutInflater inflater;
    final XWeatherMainActivity activity;

    public ForecastAdapter(XWeatherMainActivity xWeatherMainActivity, Context context) {
        this.activity = xWeatherMainActivity;
        this.context = context;
    }

    public void setForecasts(ArrayList forecasts) {
        this.forecasts = forecasts;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.forecasts.size();
    }

    public Object getItem(int position) {
        return this.forecasts.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ForecastViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.forcast_list_item, null);
            holder = new ForecastViewHolder(this);
            holder.week = (TextView) view.findViewById(R.id.week);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.temp = (TextView) view.findViewById(R.id.temp);
            holder.weather = (TextView) view.findViewById(R.id.weather);
            holder.rain = (TextView) view.findViewById(R.id.rain);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (ForecastViewHolder) view.getTag();
        }
        ForecastItem data = (ForecastItem) this.forecasts.get(position);
        if (data != null) {
            Time todayTime = new Time();
            Time itemTime = new Time();
            // Dates are compared as "%D" strings (month/day/year), so "today" follows the device's
            // local calendar date rather than a 24-hour window.
            todayTime.set(System.currentTimeMillis());
            String today = todayTime.format("%D");
            // getTime is in seconds; widening to long before multiplying by 1000 keeps large
            // timestamps from overflowing int.
            itemTime.set(((long) data.getTime()) * 1000);
            if (today.equals(itemTime.format("%D"))) {
                holder.week.setText(this.activity.getString(R.string.today));
            } else {
                holder.week.setText(itemTime.format("%a"));
            }
            // Time.month is 0-based, so 5 March (month 2, monthDay 5) shows as "3/5".
            holder.date.setText(new StringBuilder(String.valueOf(itemTime.month + 1)).append("/").append(itemTime.monthDay).toString());
            holder.temp.setText(data.getTemperature());
            holder.weather.setText(data.getWeather());
            holder.rain.setText(new StringBuilder(String.valueOf(data.getRainChance())).append("%").toString());
            // The rain chance is a string, so only the exact text "0" dims the rain icon and text;
            // "0.0" or "" would not.
            if ("0".equals(data.getRainChance())) {
                ((ImageView) view.findViewById(R.id.rain_icon)).setAlpha(50);
                ((TextView) view.findViewById(R.id.rain)).setTextColor(587202559);
            }
            // The icon code maps straight to a file name; for example, code 12 loads
            // "weather_icons/12.png".
            holder.icon.setImageBitmap(this.activity.loadBitmapAsset(this.activity.getApplicationContext(), "weather_icons/" + data.getIcon() + ".png"));
        }
        return view;
    }
}
