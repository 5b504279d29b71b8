/*
 * Holds one city's weather: getNow returns the nested current reading, and both of its values are
 * kept as strings, so a caller converts temperature itself before any arithmetic.
 */
package com.synero.module.weather.model;

/**
 * 天气接口解密后的一项（一个城市），JSON 如 {"now":{"temperature":"20","code":"1"}}
 */
public class WeatherModel {
    private NowBean now;

    public NowBean getNow() {
        return now;
    }

    /**
     * 实况：温度（文字）和天气现象代码（对应图标 home_weather_white_&lt;code&gt;）
     */
    public static class NowBean {
        private String temperature;
        private String code;

        public String getTemperature() {
            return temperature;
        }

        public String getCode() {
            return code;
        }
    }
}
