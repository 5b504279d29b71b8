/*
 * Wraps the framework's signed GET helper for the ads route and turns its typed responses into a
 * plain list callback. The four getAds overloads share one flow: they build MyParams with
 * no_access_token and batch, optionally merge caller params, and send to either the fixed ads host
 * or a host the caller gives. The outcome is then mapped to callBack. Each path makes one callBack
 * call, except that an exception from the caller's own onSuccess leads to a second, failure call.
 */
package com.synero.module.ad.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;

import java.util.List;
import java.util.Map;

public class HttpService {
    private static final String BASE_HOST = HostConstant.Ads_Host;
    private static final String BASE_ROUTE = "v4/ads";
    /**
     * Built once, when the class loads, from the configured ads host; the host overloads join
     * their URL per call instead.
     */
    private static final String GET_ADS = BASE_HOST + BASE_ROUTE;

    public static void getAds(final String tag, final String batch, final CallBack<List<AdCollection>> callBack) {
        MyParams myParams = new MyParams();
        // Both keys go on every request and are put before any caller params.
        myParams.put("no_access_token", "1");
        myParams.put("batch", batch);
        // The body is parsed as DataResult<ListData<AdCollection>>, so the ads arrive inside
        // ListData.
        NetworkUtils.GETSignature(tag, GET_ADS, myParams, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> respond) {
                try {
                    if (null != respond) {
                        // Success needs code 0 plus non-null data and list; an empty list still
                        // counts as success. Example: code 0 with a null list goes to onFailure
                        // with code "0" and the server message.
                        if (0 == respond.getCode() && null != respond.getData() && null != respond.getData().getList()) {
                            callBack.onSuccess(respond.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + respond.getCode(), respond.getMessage()));
                        }
                        // Returning here stops the fall-through below, which would otherwise send
                        // a second, DATA failure.
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in the try, including one thrown by the caller's onSuccess, is
                    // printed and then reported as the DATA failure below.
                    e.printStackTrace();
                }
                // Reached for a null response or after a caught exception; it uses code "-1", like
                // the transport-failure paths, rather than a server code.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A JsonSyntaxException from the transport means the body would not parse; every
                // other failure, including a null getE(), is reported as a network error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }

        });
    }

    /**
     * Same flow as the tag and batch overload, plus extra query keys taken from a raw Map.
     */
    public static void getAds(final String tag, final String batch, Map params, final CallBack<List<AdCollection>> callBack) {
        MyParams myParams = new MyParams();
        myParams.put("no_access_token", "1");
        myParams.put("batch", batch);
        // A null or empty map adds nothing.
        if (params != null && !params.isEmpty()) {
            for (Object key : params.keySet()) {
                // Keys and values go through toString; entries whose value text is empty are
                // dropped rather than sent blank.
                String value = params.get(key).toString();
                if (!TextUtils.isEmpty(value))
                    myParams.put(key.toString(), value);
            }
        }
        NetworkUtils.GETSignature(tag, GET_ADS, myParams, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> respond) {
                try {
                    if (null != respond) {
                        if (0 == respond.getCode() && null != respond.getData() && null != respond.getData().getList()) {
                            callBack.onSuccess(respond.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + respond.getCode(), respond.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }

        });
    }

    /**
     * Same as the first overload, except that the caller picks the host for each call.
     */
    public static void getAds(final String tag, final String host, final String batch, final CallBack<List<AdCollection>> callBack) {
        MyParams myParams = new MyParams();
        myParams.put("no_access_token", "1");
        myParams.put("batch", batch);
        // The join inserts no separator, so host is expected to end the way HostConstant.Ads_Host
        // does, since the same join builds GET_ADS.
        NetworkUtils.GETSignature(tag, host + BASE_ROUTE, myParams, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> respond) {
                try {
                    if (null != respond) {
                        if (0 == respond.getCode() && null != respond.getData() && null != respond.getData().getList()) {
                            callBack.onSuccess(respond.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + respond.getCode(), respond.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }

        });
    }

    /**
     * Combines a caller-given host with merged Map params; parsing and error mapping match the
     * other overloads.
     */
    public static void getAds(final String tag, final String host, final String batch, Map params, final CallBack<List<AdCollection>> callBack) {
        MyParams myParams = new MyParams();
        myParams.put("no_access_token", "1");
        myParams.put("batch", batch);
        if (params != null && !params.isEmpty()) {
            for (Object key : params.keySet()) {
                String value = params.get(key).toString();
                if (!TextUtils.isEmpty(value))
                    myParams.put(key.toString(), value);
            }
        }
        NetworkUtils.GETSignature(tag, host + BASE_ROUTE, myParams, new PalauCallback<DataResult<ListData<AdCollection>>>() {

            @Override
            public void onSuccess(DataResult<ListData<AdCollection>> respond) {
                try {
                    if (null != respond) {
                        // Each overload repeats this mapping, so a change to the success rule must
                        // be made in all four.
                        if (0 == respond.getCode() && null != respond.getData() && null != respond.getData().getList()) {
                            callBack.onSuccess(respond.getData().getList());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + respond.getCode(), respond.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Same split as the other overloads: parse errors become PARSE, and all else
                // becomes NET with code "-1".
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }

        });
    }

}
