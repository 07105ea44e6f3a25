/*
 * Holds one immutable forecast row. Every value except the date arrives already formatted as a
 * string, and nothing here converts it.
 */
package com.veldavel.xsprite_pro;

/**
 * One day of the forecast list: date in epoch seconds, "low°/high°", text, icon number and rain
 * chance.
 */
public class ForecastItem {
    final XWeatherMainActivity activity;
    /**
     * Epoch seconds, not milliseconds: for example 1000 here is 1000000 ms for java.util.Date.
     */
    private long time;
    private String temperature;
    private String weather;
    private String icon;
    private String rainChance;

    public ForecastItem(XWeatherMainActivity activity, long time, String temperature, String weather, String icon, String rainChance) {
        this.activity = activity;
        this.time = time;
        this.temperature = temperature;
        this.weather = weather;
        this.icon = icon;
        this.rainChance = rainChance;
    }

    public long getTime() {
        return this.time;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getWeather() {
        return this.weather;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getRainChance() {
        return this.rainChance;
    }
}
