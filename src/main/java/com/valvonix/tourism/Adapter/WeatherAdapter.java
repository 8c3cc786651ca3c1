/*
 * Supplies Weather rows to a Spinner or list. getView inflates item_weather when no view is
 * recycled and writes the date, weather text and temperature into its three TextViews.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Weather;

import java.util.List;

/**
 * Rows of the home page's weather Spinner: one day each (date, weather, temperature).
 */
public class WeatherAdapter extends BaseAdapter {

    private Context mcontect;
    private List<Weather> weathers;

    /**
     * Keeps a reference to the given list; every getCount and getView call reads it, so the list
     * must stay non-null.
     */
    public WeatherAdapter(Context context, List<Weather> weathers) {
        this.mcontect = context;
        this.weathers = weathers;
    }

    @Override
    public int getCount() {
        return weathers.size();
    }

    @Override
    public Object getItem(int position) {
        return weathers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's getDropDownView returns this method's view, so the spinner's closed view and
     * its drop-down rows share this layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontect).inflate(R.layout.item_weather, parent, false);
        }
        Weather weather = weathers.get(position);
        ((TextView) convertView.findViewById(R.id.tv_weather_date)).setText(weather.getDate());
        ((TextView) convertView.findViewById(R.id.tv_weather)).setText(weather.getWeather());
        ((TextView) convertView.findViewById(R.id.tv_weather_temp)).setText(weather.getTemperature());
        return convertView;
    }
}
