/*
 * Builds the two media endpoint URLs from MediaHostConstant.Media_Host and fetches, through
 * NetworkUtils.GETSignature, either a channel group list or one channel's program pages. Both
 * methods take the same path: put the query values in a MyParams, pass the sign value, URL and
 * params to GETSignature, then turn the DataResult or RespondBean that comes back into one
 * onSuccess or onFailure call on the caller's CallBack. Server-side failures keep the server's
 * code and message, while local failures (no result, parse error, network error) use code "-1"
 * with an ERROR text.
 */
package com.synero.module.media.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;
import com.synero.module.media.constant.MediaHostConstant;
import com.synero.module.media.model.ChannelGroupBean;
import com.synero.module.media.model.MediaPageDateBean;

/**
 *
 * 描述　媒体模块接口
 *
 */

public class HttpService {
    /**
     * Plain string concatenation, so the host value must end with a slash for the "api/..." paths
     * below to form valid URLs.
     */
    public static final String READING_IP = MediaHostConstant.Media_Host;
    // 获取电视节目单频道列表
    private static final String Group_CHANNEL_LIST = READING_IP + "api/v4/telecasts/channels"; // 频道列表
    // 获取频道节目单
    public static final String GET_LIST_VIDEO_OR_RADIO = READING_IP + "api/v4/telecasts/programs";//频道节目单

    /**
     * 获取频道列表
     *
     * @param sign  标识
     * @param type  类型
     * @param callBack 回调
     */
    public static void getChannels(String sign, String type, final CallBack<ChannelGroupBean> callBack) {
        MyParams params = new MyParams();
        params.put("type", type);
        NetworkUtils.GETSignature(sign, Group_CHANNEL_LIST, params, new PalauCallback<DataResult<ChannelGroupBean>>() {
            @Override
            public void onSuccess(DataResult<ChannelGroupBean> results) {
                if (results != null) {
                    try {
                        // Success needs both code 0 and a non-null data body: code 0 with null
                        // data still fails and reports "0" with the server message, and code 5
                        // with message m yields ErrorMsg("5", m).
                        if (results.getCode() == 0 && results.getData() != null) {
                            callBack.onSuccess(results.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + results.getCode(), results.getMessage()));
                        }
                        // Returning here skips the generic DATA failure below, which runs only
                        // when results is null or when something in the try block, including the
                        // caller's own onSuccess or onFailure, throws.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean error) {
                // A JsonSyntaxException cause means a body arrived but could not be parsed,
                // reported as PARSE; any other cause, a null one included, is reported as NET.
                if (error.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取频道节目单
     *
     * @param sign  标识
     * @param channelId  频道ID
     * @param type  类型
     * @param callBack 回调
     */
    public static void getPageDataByType(String sign, String channelId,String type, final CallBack<MediaPageDateBean> callBack) {
        // Same flow as getChannels, with channel_id sent next to type on the programs endpoint.
        MyParams params = new MyParams();
        params.put("type", type);
        params.put("channel_id",channelId);
        NetworkUtils.GETSignature(sign, GET_LIST_VIDEO_OR_RADIO, params, new PalauCallback<DataResult<MediaPageDateBean>>() {
            @Override
            public void onSuccess(DataResult<MediaPageDateBean> results) {
                if (results != null) {
                    try {
                        if (results.getCode() == 0 && results.getData() != null) {
                            callBack.onSuccess(results.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + results.getCode(), results.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean error) {
                if (error.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
