/*
 * Handles the share route: it builds a web-link share from the route's parameters and either shows
 * a panel of platforms or shares straight to one. The result (success, failure or cancel) is
 * reported back to the dispatcher listener as a string under "response". The enum gives a single
 * shared handler instance.
 */
package com.synero.module.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * 分享路由 native://share/?act=share&platform=all|weixin|qq|sina&title=&ct=&url=&img=
 * 分享网页链接(url)，标题 title、描述 ct、缩略图 img；platform 为 all 时弹出分享面板。
 * 结果回给 listener：{"response":"1"} 成功，"0" 失败，"-1" 取消
 */
public enum ShareDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, final Dispatcher.OnBackListener listener) {
        // Calls with any other act are ignored and the listener is never called.
        if (params == null || !"share".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        // 分享面板需要页面
        final Activity activity = (Activity) context;
        // url, title and ct are passed on even when missing. Only the thumbnail is skipped when
        // img is empty.
        UMWeb web = new UMWeb(params.get("url"));
        web.setTitle(params.get("title"));
        web.setDescription(params.get("ct"));
        if (!TextUtils.isEmpty(params.get("img"))) {
            web.setThumb(new UMImage(activity, params.get("img")));
        }
        ShareAction action = new ShareAction(activity).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                answer("1");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                answer("0");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                answer("-1");
            }

            // A null listener means the result is dropped. The activity is handed back as the
            // callback's context.
            private void answer(String response) {
                if (listener != null) {
                    HashMap<String, Object> back = new HashMap<>();
                    back.put("response", response);
                    listener.onBack(back, activity);
                }
            }
        });
        SHARE_MEDIA platform = platform(params.get("platform"));
        // platform=all, a missing value or an unknown name all lead to the panel limited to the
        // three supported platforms.
        if (platform == null) {
            action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA).open();
        } else {
            action.setPlatform(platform).share();
        }
    }

    /**
     * 单个平台；all 或未知时为 null（弹面板）
     */
    private static SHARE_MEDIA platform(String name) {
        // Names are matched ignoring case, so "WeiXin" picks the same platform as "weixin".
        if ("weixin".equalsIgnoreCase(name)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("qq".equalsIgnoreCase(name)) {
            return SHARE_MEDIA.QQ;
        } else if ("sina".equalsIgnoreCase(name)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }
}
