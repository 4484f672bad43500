/*
 * Holds city, temperature, weather and pic under info.weather_info, all Strings, next to a debug
 * field.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

public class WeatherInfoBean extends BaseBean {


    public InfoBean info;
    public DebugBean debug;

    public static class InfoBean {
        public WeatherInfoInfoBean weather_info;

        public static class WeatherInfoInfoBean {

            public String city;
            public String temperature;
            public String weather;
            public String pic;
        }
    }

    /**
     * DebugBean declares no fields, so it carries no data.
     */
    public static class DebugBean {

    }
}
