/*
 * Fetches weather for the configured city through a signed GET and hands the caller either a list
 * of WeatherModel or an ErrorMsg. The server reply carries the list as an AES-encrypted JSON
 * string, so a success needs a zero code and then a decrypt-then-parse step. Every failure path
 * reports code "-1", with a message that tells data, parse and network errors apart.
 */
package com.synero.module.mainapp.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.citycenter.http.CWeatherAESResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.weather.constant.WeatherHostConstant;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class HttpService {
    public static final String Config_IP = HostConstant.Api_Host;
    public static final String GET_Config = Config_IP + "v4/configs";

    public static final String GET_WEATHER = WeatherHostConstant.Weather_Host + "api/v4/weathers";

    /**
     * 天气查询接口
     */
    public static void getWeatherRestful(String tag, final CallBack<List<WeatherModel>> callBack) {
        MyParams params = new MyParams();
        params.put("cityids", AppCenter.INSTANCE.appConfig().getWeatherId());
        NetworkUtils.GETSignature(tag, GET_WEATHER, params, new PalauCallback<DataResult<CWeatherAESResult>>() {
            @Override
            public void onSuccess(DataResult<CWeatherAESResult> result) {
                // A null result, a non-zero code and null data all map to the same "-1" data
                // error, so the caller cannot tell them apart.
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    List<WeatherModel> list = new ArrayList<>();
                    // An empty or null items string is not an error: the caller gets onSuccess
                    // with an empty list.
                    if (!TextUtils.isEmpty(result.getData().getItems())) {
                        list.addAll(JSONUtils.fromJson(AESUtils.decrypt(result.getData().getItems()),
                                new TypeToken<List<WeatherModel>>() {
                                }.getType()));
                    }
                    callBack.onSuccess(list);
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                // A JsonSyntaxException carried in the failure bean marks a reply that arrived but
                // could not be parsed; anything else is reported as a network problem that asks
                // the user to retry.
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }
}
