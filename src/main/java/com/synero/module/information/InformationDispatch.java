/*
 * A singleton listener for the information routes. After checking act, it compares it against each
 * known action, ignoring case. Most actions build an intent for a fixed activity and copy the
 * matching params into extras. openchannel and index instead register an IFMainFragment in
 * LoadFragmentUtil and open BaseFragmentLoadActivity with that fragment's tag. Before opening
 * anything, index asks IFBroadcastTagUtil for a from-tag; if one is set, it sends a channel-change
 * broadcast instead. Every intent that is built is started with FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity.
 */
package com.synero.module.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.activity.IFCountyCategoryActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * 资讯
 * <p>
 * act
 * search 搜索（可选 url 广告链接, q 广告标题）
 * information / collect 我的资讯（收藏的新闻，可选 title）
 * comment 我的评论
 * openchannel 某个栏目（pid）的新闻首页（可选 title）
 * index 新闻首页切到频道 channel
 * county 栏目分类（pid, 可选 title）
 * album 图集（id, 可选 channel, title）
 */
public enum InformationDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    /**
     * This string is the prefix of every fragment tag built by newsHomeIntent.
     */
    private final static String TAG = "InformationDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener receiver) {
        // Null params, a missing "act" or an unknown act do nothing.
        if (param == null || !param.containsKey("act") || param.get("act") == null) {
            return;
        }
        String act = param.get("act");
        if (null == context) {
            // The application context used here is also what later forces FLAG_ACTIVITY_NEW_TASK.
            context = PalauApplication.getContext();
        }
        Intent intent = null;
        if (act.equalsIgnoreCase("search")) {
            intent = new Intent(context, IFSearchActivity.class);
            // A key missing from param is put as a null extra, so the optional values need no
            // checks here.
            intent.putExtra("url", param.get("url"));
            intent.putExtra("q", param.get("q"));
        } else if (act.equalsIgnoreCase("information") || act.equalsIgnoreCase("collect")) {
            intent = new Intent(context, IFCollectActivity.class);
            intent.putExtra("title", param.get("title"));
        } else if (act.equalsIgnoreCase("comment")) {
            intent = new Intent(context, IFCommentActivity.class);
        } else if (act.equalsIgnoreCase("openchannel")) {
            // For openchannel, a missing title becomes an empty string. The other acts pass a null
            // title through.
            String title = param.get("title") == null ? "" : param.get("title");
            intent = newsHomeIntent(context, act, IFMainFragment.newInstance(param.get("pid"), false, true, true, title, null));
        } else if (act.equalsIgnoreCase("index")) {
            String channel = param.get("channel");
            String fromTag = IFBroadcastTagUtil.getInstance().getFromTag();
            if (!TextUtils.isEmpty(fromTag)) {
                // A news home is showing: it switches to the channel itself.
                if (!TextUtils.isEmpty(channel)) {
                    // The action name ends with fromTag, so only a receiver registered for that
                    // exact action gets it. For example, fromTag "A" gives
                    // "ACTION_CHANGE_CHANNELA".
                    Intent broadcast = new Intent("ACTION_CHANGE_CHANNEL" + fromTag);
                    broadcast.putExtra("channel", channel);
                    context.sendBroadcast(broadcast);
                }
                // It returns here even when channel is empty, so no second news home is opened
                // while one is showing.
                return;
            }
            // index uses the category pid from ConfigDataUtil instead of a pid parameter, and
            // passes the requested channel as the last argument.
            intent = newsHomeIntent(context, act, IFMainFragment.newInstance(ConfigDataUtil.getCategoryPid(), true, true, true, "", channel));
        } else if (act.equalsIgnoreCase("county")) {
            intent = new Intent(context, IFCountyCategoryActivity.class);
            intent.putExtra("pid", param.get("pid"));
            intent.putExtra("title", param.get("title"));
        } else if (act.equalsIgnoreCase("album")) {
            intent = new Intent(context, IFAlbumActivity.class);
            intent.putExtra("id", param.get("id"));
            intent.putExtra("channel", param.get("channel"));
            intent.putExtra("title", param.get("title"));
        }
        if (intent == null) {
            return;
        }
        // The application context can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A news home shown full screen, registered under a unique tag as DianBoDispatch does.
     */
    private Intent newsHomeIntent(Context context, String act, IFMainFragment fragment) {
        // Example tag: act "index" becomes "InformationDispatchindex" followed by the current
        // millisecond count. The time suffix keeps repeated opens from replacing each other's
        // registered fragment.
        String id = TAG + act + System.currentTimeMillis();
        // The intent carries only the tag, so the fragment instance reaches the activity through
        // LoadFragmentUtil. It must be registered before the activity starts.
        LoadFragmentUtil.getInstance().addFragmentByTag(id, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", id);
        return intent;
    }
}
