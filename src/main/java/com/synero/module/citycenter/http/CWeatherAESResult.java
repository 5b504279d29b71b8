package com.synero.module.citycenter.http;

/**
 * 天气接口的 data：items 是 AES 加密后的 WeatherModel JSON 数组（AESUtils.decrypt 解密）
 */
public class CWeatherAESResult {
    private String items;

    public String getItems() {
        return items;
    }
}
