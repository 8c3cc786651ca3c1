/*
 * Date, weather and temperature are all kept as strings; nothing is parsed or converted.
 */
package com.valvonix.tourism.domain;

public class Weather {
    public String date, weather, temperature;

    public String getDate() { return date; }
    public String getWeather() { return weather; }
    public String getTemperature() { return temperature; }
}
