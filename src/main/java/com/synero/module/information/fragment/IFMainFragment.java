/*
 * Shows a tabbed news screen whose channels come from a category request keyed by pid and, when
 * set, a city id, with one pager page per channel. A refresh sorts the returned channels into
 * recommended, subscribed and unsubscribed groups, merges them with any order the user saved in
 * preferences, then rebuilds channelList, the pager and the tabs, in that order, because the
 * adapter and the tabs read channelList. When the request fails, the groups last stored in
 * preferences are shown instead. Broadcasts carrying this instance's tag and the results of the
 * area and channel editing screens rerun parts of the same rebuild, while page switches and visits
 * are logged through Dispatcher.
 */
package com.synero.module.information.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.http.IFHttpService;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IFMainFragment extends BaseFragment {

    /**
     * Set in onCreate by a cast, so the host activity must be a BaseWiseActivity or onCreate
     * throws ClassCastException.
     */
    private BaseWiseActivity mActivity;
    /**
     * Parent id sent with every category request and appended to each preference key used here, so
     * each pid keeps its own cached groups, sort flag and district pick. This default lasts only
     * for a fragment without arguments, because every factory sets arguments and onCreate then
     * resolves pid again.
     */
    private String pid = "1";
    private CommonTitle commonTitle;
    private RelativeLayout top_layout;
    private TabLayout tabLayout;
    private ImageView iv_more_channel;
    private ViewPager vPager;
    /**
     * Read by initTabLayout to decide whether to select the start tab; every shown path that
     * assigns it sets it to false.
     */
    private boolean ischangeto = false;
    /**
     * This instance's own tag; its receiver compares actions against it.
     */
    public String fromTag = "";
    /**
     * When true, the fixed home channel leads channelList and the tab bar stays visible even when
     * the answer has a single channel.
     */
    private boolean needHome = true;
    /**
     * These true defaults apply only without arguments; onCreate reads needBack and needTitle with
     * a default of false.
     */
    private boolean needBack = true;
    private boolean needTitle = true;
    private String titleString = "";

    /**
     * Id of the channel to open first, from the channel argument; initCategoryBeanList turns it
     * into the select index.
     */
    private String selectCategoryBeanId;
    /**
     * Index in channelList of the district channel, which is the last entry with is_district "1".
     * The saved district pick is written into this slot, and this tab is selected after an area
     * change.
     */
    private int areaposion = 0;
    /**
     * Index of the tab that initTabLayout selects; onPageSelected also stores each viewed page
     * here.
     */
    private int select = 0;

    /**
     * Request codes that let onActivityResult tell the area picker's result from the channel
     * editor's.
     */
    public static int CHANGE_AREA_CODE = 1001;
    public static int CHANGE_CHANNEL_CODE = 1002;

    /**
     * Fixed first channel, added ahead of the fetched ones whenever needHome is true; a
     * recommentTitle argument replaces it with one carrying that title.
     */
    private CategoryBean homeCategoryBean = new CategoryBean("-1", "推荐", "1", "99", "0");

    /**
     * Pages built by initViewPager, one per channelList entry in the same order, so a tab index, a
     * page index and a channelList index all name the same channel.
     */
    private List<Fragment> fragmentsList = new ArrayList<>();

    //TODO 频道
    private ArrayList<CategoryBean> channelList = new ArrayList<CategoryBean>();

    //TODO 未订阅频道
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<CategoryBean>();

    /**
     * Recommend, subscribe and append groups read back from preferences during a merge in
     * handleData; they are reassigned to the parsed lists when stored JSON exists.
     */
    private ArrayList<CategoryBean> LRecommendCList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> LSubscribeCList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> LAppendCList = new ArrayList<CategoryBean>();

    /**
     * Recommend, subscribe and append groups of the latest network answer, filled by handleData
     * from each item's tj and is_subscribe flags.
     */
    private ArrayList<CategoryBean> NRecommendCList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> NSubscribeCList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> NAppendCList = new ArrayList<CategoryBean>();

    //TODO 行政地址列表
    private ArrayList<CategoryBean> districtDragList = new ArrayList<>();

    //TODO 配置公共服务类
    private IFHttpService service = new IFHttpService();
    /**
     * City id taken from the cityId preference or from a refresh broadcast; when it is empty, the
     * request is sent without a city.
     */
    private String city_client_id = "";

    /**
     * Registers the receiver before the base class builds the view. The tag combines TAG with the
     * current time, so each instance gets its own pair of action names, while the refresh action
     * is shared by every instance. Because the receiver is not exported, only broadcasts from this
     * app reach it. onDestroyView undoes both the registration and the tag.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        //制造唯一的tag
        String from = TAG + System.currentTimeMillis();
        IFBroadcastTagUtil.getInstance().addFromTag(from);

        // fromTag is read back from IFBroadcastTagUtil after the new tag has been added, and the
        // two per-instance actions are built from it.
        fromTag = IFBroadcastTagUtil.getInstance().getFromTag();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_AREA_POP" + fromTag);
        filter.addAction("ACTION_CHANGE_CHANNEL" + fromTag);
        //TODO 更多城市地址广播
        filter.addAction("action_refresh_all_category");

        ContextCompat.registerReceiver(getActivity(), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Mirrors onCreateView: unregistering and removing the tag each time the view goes away
        // keeps one registration per created view.
        getActivity().unregisterReceiver(mReceiver);
        IFBroadcastTagUtil.getInstance().removeFromTag(fromTag);
        super.onDestroyView();
    }

    @Override
    public void viewRefresh() {
        // Called once from onActivityCreated and again by the refresh broadcast.
        getCategoryBeanListNew();
    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * Arguments are set but empty, so onCreate falls back to the saved cityNews_pid or the
     * configured pid, and needBack and needTitle stay false.
     */
    public static IFMainFragment newInstance() {
        IFMainFragment if_mainFragment = new IFMainFragment();
        Bundle args = new Bundle();
        if_mainFragment.setArguments(args);
        return if_mainFragment;
    }

    /**
     * A null or empty pid falls back the same way as in the factory without arguments.
     */
    public static IFMainFragment newInstance(String pid) {
        IFMainFragment if_mainFragment = new IFMainFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        if_mainFragment.setArguments(args);
        return if_mainFragment;
    }

    /**
     * A non-empty recommentTitle renames the home channel in onCreate.
     */
    public static IFMainFragment newInstance(String pid, String recommentTitle) {
        IFMainFragment if_mainFragment = new IFMainFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putString("recommentTitle", recommentTitle);
        if_mainFragment.setArguments(args);
        return if_mainFragment;
    }

    /**
     * Sets every option that onCreate reads; channel is the id of the tab to open first.
     */
    public static IFMainFragment newInstance(String pid, boolean hasHome, boolean hasTitle, boolean hasBack, String title, String channel) {
        IFMainFragment if_mainFragment = new IFMainFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putBoolean("needHome", hasHome);
        args.putBoolean("needTitle", hasTitle);
        args.putBoolean("needBack", hasBack);
        args.putString("title", title);
        args.putString("channel", channel);
        if_mainFragment.setArguments(args);
        return if_mainFragment;
    }

    /**
     * Resolves pid in this order: the argument, the saved cityNews_pid preference, then
     * ConfigDataUtil.getCategoryPid(). For example, newInstance() with a saved pid of 5 loads pid
     * 5. The content view is set here because initView later finds its children through
     * getContentView().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        setContentView(R.layout.if_main_fragment);
        if (getArguments() != null) {
            String savedPid = PreferenceUtil.getString(getContext(), "cityNews_pid");
            pid = getArguments().getString("pid", "");
            if (!TextUtils.isEmpty(pid)) {
                pid = pid;
            } else if (!TextUtils.isEmpty(savedPid)) {
                pid = savedPid;
            } else {
                pid = ConfigDataUtil.getCategoryPid();
            }
            selectCategoryBeanId = getArguments().getString("channel");
            needHome = getArguments().getBoolean("needHome", true);
            // These defaults differ from the field values: once arguments exist, back and title
            // are off unless they are asked for.
            needBack = getArguments().getBoolean("needBack", false);
            needTitle = getArguments().getBoolean("needTitle", false);
            titleString = getArguments().getString("title", "");

            String recommentTitle = getArguments().getString("recommentTitle", "");
            if (!TextUtils.isEmpty(recommentTitle)) {
                homeCategoryBean = new CategoryBean("-1", "" + recommentTitle, "1", "99", "0");
            }
        }

    }

    /**
     * Views are set up before viewRefresh because the request's callbacks write into commonTitle,
     * vPager and tabLayout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        initView();
        viewRefresh();
    }

    /**
     * The title bar is always created because the request callbacks set its text, but it is handed
     * to setTitleView only when needTitle is true. The back icon then follows needBack, and a
     * click on it calls viewBack.
     */
    private void initTitleView() {
        commonTitle = new CommonTitle(getContext());


        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titlebar, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle titlebar, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle titlebar, View v) {

            }
        });


        commonTitle.setTitleText(titleString);

        if (needTitle) {
            setTitleView(commonTitle);
            if (needBack) {
                commonTitle.getLeftImage().setVisibility(View.VISIBLE);
            } else {
                commonTitle.getLeftImage().setVisibility(View.GONE);
            }
        }


    }


    private void initView() {
        // Finds the tab bar parts inside the content view that onCreate set.
        top_layout = getContentView().findViewById(R.id.top_layout);
        tabLayout = getContentView().findViewById(R.id.tabLayout);

        //处理tab灰色背景
        ImageUtil.getInstance().setGrayTabLayoutView(tabLayout);
        iv_more_channel = getContentView().findViewById(R.id.iv_more_channel);
        vPager = getContentView().findViewById(R.id.vPager);

        // Hands the shown and unsubscribed channel lists and pid to IFChangeCategoryActivity; its
        // answer comes back through onActivityResult under CHANGE_CHANNEL_CODE.
        iv_more_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), IFChangeCategoryActivity.class);
                intent.putExtra("channelList", channelList);
                intent.putExtra("orderchannelList", orderchannelList);
                intent.putExtra("pid", pid);
                startActivityForResult(intent, CHANGE_CHANNEL_CODE);

            }
        });
    }

    /**
     * Called by handleData when the answer has exactly one channel. Without a home channel, the
     * tab bar is hidden and, if the title bar has no text yet, it takes that channel's title. With
     * needHome the bar stays, since the home tab and that channel make two tabs.
     */
    private void setOneViewPager(String title) {
        if (needHome) {
            top_layout.setVisibility(View.VISIBLE);
        } else {
            top_layout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(commonTitle.getTitleView().getText().toString()))
                commonTitle.setTitleText(title);
        }
    }

    /**
     * Loads categories through Retrofit on the io scheduler and handles the answer on the main
     * thread, with the same success and failure steps as getCategoryBeanListNew. The call with a
     * city sends city_client_id in both city positions.
     */
    public void getCategoryBeanList() {
        Observable<CategoryListBean> observable;
        if (TextUtils.isEmpty(city_client_id)) {
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                    .getCategoryData("" + pid);
        } else {
            observable = RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                    .getCategoryData("" + pid, "" + city_client_id, "" + city_client_id);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean basebean) {
                        // The page was closed (its screen recreated or left) before the answer came.
                        if (getContext() == null) return;
                        if (!TextUtils.isEmpty(basebean.getTitle())) {
                            commonTitle.setTitleText(basebean.getTitle());
                        }
                        handleData(basebean.getItems());
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Falls back to the cached groups: the list is cleared, the home channel
                        // is added again if wanted, and getLocalCategoryBeanList appends the
                        // stored recommend and subscribe groups and reloads the append group.
                        super.onHandleError(errorMsg);
                        channelList.clear();
                        if (needHome) {
                            channelList.add(homeCategoryBean);
                        }
                        getLocalCategoryBeanList();
                        if (channelList == null || channelList.isEmpty()) {
                            return;
                        }

                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Makes the same request through IFHttpService, tagged with TAG; without a city id, both city
     * arguments are empty strings. Every branch runs handleData, initCategoryBeanList,
     * initViewPager and initTabLayout in this order. The groups must exist before the district
     * slot and start tab are set, and the pager must have its adapter before the tabs are tied to
     * it.
     */
    private void getCategoryBeanListNew() {
        if (TextUtils.isEmpty(city_client_id)) {
            service.getCategorys(TAG, "" + pid, "", "", new CallBack<DataResult<CategoryListBean>>() {
                @Override
                public void onSuccess(DataResult<CategoryListBean> result) {
                    // The page was closed (its screen recreated or left) before the answer came.
                    if (getContext() == null) return;
                    CategoryListBean basebean = result.getData();
                    if (!TextUtils.isEmpty(basebean.getTitle())) {
                        commonTitle.setTitleText(basebean.getTitle());
                    }
                    handleData(basebean.getItems());
                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    // Same cache fallback as in getCategoryBeanList; nothing is rebuilt when the
                    // cache yields no channel at all.
                    channelList.clear();
                    if (needHome) {
                        channelList.add(homeCategoryBean);
                    }
                    getLocalCategoryBeanList();
                    if (channelList == null || channelList.isEmpty()) {
                        return;
                    }

                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                }
            });
        } else {
            service.getCategorys(TAG, "" + pid, "" + city_client_id, "" + city_client_id, new CallBack<DataResult<CategoryListBean>>() {
                @Override
                public void onSuccess(DataResult<CategoryListBean> result) {
                    // The page was closed (its screen recreated or left) before the answer came.
                    if (getContext() == null) return;
                    CategoryListBean basebean = result.getData();
                    if (!TextUtils.isEmpty(basebean.getTitle())) {
                        commonTitle.setTitleText(basebean.getTitle());
                    }
                    handleData(basebean.getItems());
                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    channelList.clear();
                    if (needHome) {
                        channelList.add(homeCategoryBean);
                    }
                    getLocalCategoryBeanList();
                    if (channelList == null || channelList.isEmpty()) {
                        return;
                    }

                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                }
            });
        }

    }

    //TODO 处理从网络获取的频道信息
    private void handleData(List<CategoryBean> list) {
        //TODO 先清空所有的频道
        if (vPager != null) {
            // Drops the pager's current page views before the lists behind them are rebuilt;
            // initViewPager sets the new adapter later.
            vPager.removeAllViews();
            vPager.removeAllViewsInLayout();
        }
        // Every call starts from empty lists, with the home channel first when needHome is true,
        // so repeated refreshes never stack channels.
        channelList.clear();
        if (needHome) {
            channelList.add(homeCategoryBean);
        }
        orderchannelList.clear();
        //TODO 成功获取信息之后先清空本地缓存数据
        NRecommendCList.clear();
        NSubscribeCList.clear();
        NAppendCList.clear();

        LRecommendCList.clear();
        LSubscribeCList.clear();
        LAppendCList.clear();
        districtDragList.clear();


        if (list != null) {
            // A lone channel is marked subscribed so that it lands in the shown list rather than
            // the unsubscribed one, unless its tj flag already puts it in the recommend group.
            if (list.size() == 1) {
                setOneViewPager(list.get(0).getTitle());
                list.get(0).is_subscribe = "1";
            }
            //TODO 根据网络获取的数据对频道进行分组
            for (int i = 0; i < list.size(); i++) {

                // tj takes priority over is_subscribe: a channel flagged both ways goes only to
                // the recommend group, and each channel lands in exactly one group.
                if ("1".equals(list.get(i).tj)) {
                    NRecommendCList.add(list.get(i));
                } else if ("1".equals(list.get(i).is_subscribe)) {
                    NSubscribeCList.add(list.get(i));
                } else {
                    NAppendCList.add(list.get(i));
                }

                //TODO 行政地址（区市）列表
                if ("1".equals(list.get(i).is_district)) {
                    // Children of every district channel are gathered for the area picker and for
                    // checking a saved district pick; when two channels are districts, their
                    // children are joined into one list.
                    districtDragList.addAll(list.get(i).district_child);
                    LogUtils.i("区市（区县） 列表size: ", "" + districtDragList.size());
                }

            }
        }

        //TODO user_to_sort是判断用户是否进行了调序。若没有调序，则刷新列表全用新的集合（网络获取数据显示）；若调序，就重新对新的集合数据进行处理
        if (!PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false)) {//刷新列表全用新的集合（网络获取数据显示）

            // With no saved reorder for this pid, the network grouping is stored as the new cache
            // and shown as it is: recommend then subscribe as tabs, and append as the unsubscribed
            // list.
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(NRecommendCList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(NSubscribeCList));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(NAppendCList));

            channelList.addAll(NRecommendCList);
            channelList.addAll(NSubscribeCList);
            orderchannelList.addAll(NAppendCList);
        } else {

            //重新对新的集合数据进行处理


            String keyLRecommend = "Recommend_CategoryBean" + pid;
            String keyLSubscribe = "Subscribe_CategoryBean" + pid;
            String keyLAppend = "Append_CategoryBean" + pid;
            // After a reorder, the stored groups set the order of subscribed and unsubscribed
            // channels, while the answer decides which channels still exist and which are new.
            String jsonLRecommend = PreferenceUtil.getString(getContext(), keyLRecommend);
            String jsonLSubscribe = PreferenceUtil.getString(getContext(), keyLSubscribe);
            String jsonLAppend = PreferenceUtil.getString(getContext(), keyLAppend);

            ArrayList<CategoryBean> recommendList = new ArrayList<>();
            ArrayList<CategoryBean> subscribeList = new ArrayList<>();
            ArrayList<CategoryBean> appendList = new ArrayList<>();

            if (!TextUtils.isEmpty(jsonLRecommend)) {
                Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
                }.getType();
                // The parsed list replaces the cleared field; when a key holds no JSON, the field
                // stays empty.
                LRecommendCList = JSONUtils.fromJson(jsonLRecommend, makerType);
            }
            if (!TextUtils.isEmpty(jsonLSubscribe)) {
                Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
                }.getType();
                LSubscribeCList = JSONUtils.fromJson(jsonLSubscribe, makerType);
            }
            if (!TextUtils.isEmpty(jsonLAppend)) {
                Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
                }.getType();
                LAppendCList = JSONUtils.fromJson(jsonLAppend, makerType);
            }

            // Every channel found in any stored group; used below to spot channels that are new in
            // this answer.
            ArrayList<CategoryBean> localAllList = new ArrayList<>();
            localAllList.addAll(LRecommendCList);
            localAllList.addAll(LSubscribeCList);
            localAllList.addAll(LAppendCList);

            ArrayList<CategoryBean> matchRecommendList = new ArrayList<>();
            ArrayList<CategoryBean> matchSubscribeList = new ArrayList<>();
            ArrayList<CategoryBean> matchAppendList = new ArrayList<>();

            //TODO 用户本地保存的推荐频道在网络数据中 订阅 和 未订阅中的， 放在推荐列表
            for (int i = 0; i < LRecommendCList.size(); i++) {
                CategoryBean lbean = LRecommendCList.get(i);
                for (int j = 0; j < NRecommendCList.size(); j++) {
                    CategoryBean nbean = NRecommendCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "1";
                        matchRecommendList.add(nbean);
                    }
                }

                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean nbean = NSubscribeCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "1";
                        matchRecommendList.add(nbean);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean nbean = NAppendCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "1";
                        matchRecommendList.add(nbean);
                    }
                }
            }

            //TODO 用户本地保存的订阅频道在网络数据中 订阅 和 未订阅中的， 放在订阅列表
            for (int i = 0; i < LSubscribeCList.size(); i++) {
                // Stored subscribed channels keep their stored order while the answer still lists
                // them as subscribed or unsubscribed; any that became recommended are left to the
                // recommend group.
                CategoryBean lbean = LSubscribeCList.get(i);
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean nbean = NSubscribeCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "0";
                        matchSubscribeList.add(nbean);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean nbean = NAppendCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "0";
                        matchSubscribeList.add(nbean);
                    }
                }
            }
            //TODO 订阅频道新增，放在订阅列表首位
            for (int i = 0; i < NSubscribeCList.size(); i++) {
                CategoryBean n = NSubscribeCList.get(i);
                if (!getCategoryBeanFrom(localAllList, n)) {
                    matchSubscribeList.add(0, n);
                }
            }

            //TODO 用户本地保存的未订阅频道在网络数据中 订阅 和 未订阅中的， 放在未订阅列表
            for (int i = 0; i < LAppendCList.size(); i++) {
                CategoryBean lbean = LAppendCList.get(i);
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean nbean = NSubscribeCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "0";
                        matchAppendList.add(nbean);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean nbean = NAppendCList.get(j);
                    if (lbean.equals(nbean)) {
                        nbean.tj = "0";
                        matchAppendList.add(nbean);
                    }
                }
            }
            //TODO 未订阅列表新增，放在未订阅列表(原) 尾部
            for (int i = 0; i < NAppendCList.size(); i++) {
                CategoryBean n = NAppendCList.get(i);
                if (!getCategoryBeanFrom(localAllList, n)) {
                    matchAppendList.add(n);
                }
            }


            // The recommend group shown is the answer's own recommend group in answer order;
            // matchRecommendList is used only in the loop below.
            recommendList.addAll(NRecommendCList);

            //TODO 推荐匹配列表中属于网络订阅/未订阅数据的频道，再放回订阅和未订阅列表
            for (int i = 0; i < matchRecommendList.size(); i++) {
                CategoryBean recommendBean = matchRecommendList.get(i);
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean Sbean = NSubscribeCList.get(j);
                    if (recommendBean.equals(Sbean)) {
                        Sbean.tj = "0";
                        matchSubscribeList.add(Sbean);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean Abean = NAppendCList.get(j);
                    if (recommendBean.equals(Abean)) {
                        Abean.tj = "0";
                        matchAppendList.add(Abean);
                    }
                }
            }


            subscribeList.addAll(matchSubscribeList);
            appendList.addAll(matchAppendList);

            // The merged groups become the new cache, so the next merge starts from them; the
            // user_to_sort flag for this pid is left as it was.
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(recommendList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(subscribeList));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(appendList));

            channelList.addAll(recommendList);
            channelList.addAll(subscribeList);
            orderchannelList.addAll(appendList);


        }


    }

    /**
     * Finds the district slot, which is the last channel with is_district "1", and puts the
     * district pick saved for this pid into it, provided the pick is still among the district
     * children. It then turns selectCategoryBeanId into the select index: the loop stops at the
     * match, and a district channel met before it also moves areaposion. When no id matches,
     * select keeps its value.
     */
    private void initCategoryBeanList() {
        ischangeto = false;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();

        if (!TextUtils.isEmpty(areaJson)) {

            // The stored list and stored index must agree; the contains check matches the parsed
            // copy through CategoryBean.equals.
            ArrayList<CategoryBean> storeList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());

            if (districtDragList.contains(storeList.get(areapos))) {
                channelList.set(areaposion, storeList.get(areapos));//行政地址（区市）频道进行更新
            }


        }
        if (!TextUtils.isEmpty(selectCategoryBeanId)) {

            for (int i = 0; i < channelList.size(); i++) {
                String id = channelList.get(i).id;
                if (selectCategoryBeanId.equals(id)) {
                    select = i;
                    break;
                } else if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }

    }

    //TODO 判断集合中是否含有某个元素
    private boolean getCategoryBeanFrom(ArrayList<CategoryBean> list, CategoryBean bean) {
        // Linear search by CategoryBean.equals; a null list gives false.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (bean.equals(list.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取本地保存的的列表
    private void getLocalCategoryBeanList() {
        // Appends the cached recommend and subscribe groups to channelList without clearing it, so
        // callers clear the list and add the home channel first; the cached append group replaces
        // orderchannelList. Keys with no JSON add nothing, so with no cache and needHome false the
        // list stays empty.
        String keyLRecommend = "Recommend_CategoryBean" + pid;
        String keyLSubscribe = "Subscribe_CategoryBean" + pid;
        String keyLAppend = "Append_CategoryBean" + pid;
        String jsonLRecommend = PreferenceUtil.getString(getContext(), keyLRecommend);
        String jsonLSubscribe = PreferenceUtil.getString(getContext(), keyLSubscribe);
        String jsonLAppend = PreferenceUtil.getString(getContext(), keyLAppend);

        if (!TextUtils.isEmpty(jsonLRecommend)) {
            Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
            }.getType();
            ArrayList<CategoryBean> list = JSONUtils.fromJson(jsonLRecommend, makerType);
            channelList.addAll(list);
        }
        if (!TextUtils.isEmpty(jsonLSubscribe)) {
            Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
            }.getType();
            ArrayList<CategoryBean> list = JSONUtils.fromJson(jsonLSubscribe, makerType);
            channelList.addAll(list);
        }
        orderchannelList.clear();
        if (!TextUtils.isEmpty(jsonLAppend)) {
            Type makerType = new TypeToken<ArrayList<CategoryBean>>() {
            }.getType();
            ArrayList<CategoryBean> list = JSONUtils.fromJson(jsonLAppend, makerType);
            orderchannelList.addAll(list);
        }
    }

    /**
     * Handles the change-channel broadcast. It redoes the district slot and start-tab steps of
     * initCategoryBeanList for the given id, then reruns only initTabLayout, without building new
     * pages. A null id leaves select unchanged.
     */
    public void changeCategoryBean(String id) {

        ischangeto = false;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();

        if (!TextUtils.isEmpty(areaJson)) {

            ArrayList<CategoryBean> storeList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());

            if (districtDragList.contains(storeList.get(areapos))) {
                channelList.set(areaposion, storeList.get(areapos));
            }


        }
        if (id != null) {

            for (int i = 0; i < channelList.size(); i++) {
                if (id.equals(channelList.get(i).id)) {
                    select = i;
                    break;
                } else if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
        initTabLayout();
    }

    /**
     * Builds exactly one page per channelList entry, chosen by open_type, so page and tab indices
     * stay aligned with channelList: "0" gives a list for that channel, "1" a web page of
     * third_url, "99" a news flow, and "2" a page obtained by reflection.
     */
    private void initViewPager() {
        fragmentsList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            CategoryBean ibean = channelList.get(i);
            if ("0".equals(ibean.open_type)) {
                IFRecycleViewFragment categoryFragment = IFRecycleViewFragment.newInstance(ibean);
                fragmentsList.add(categoryFragment);
            } else if ("1".equals(ibean.open_type)) {
                WebFragment webFragment = WebFragment.newInstance(ibean.third_url);
                fragmentsList.add(webFragment);
            } else if ("2".equals(ibean.open_type)) {
                Fragment fragment = null;
                try {
                    // UarInitUtil is looked up by name at run time and getInstance(Activity) is
                    // called as a static method; if the class or method is missing or the call
                    // fails, a blank BaseFragment fills the slot.
                    Class<?> clazz = Class.forName("com.synero.module.uar.UarInitUtil");
                    Method method = clazz.getMethod("getInstance", Activity.class);
                    fragment = (Fragment) method.invoke(null, getActivity());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    fragmentsList.add(fragment);
                } else {
                    fragmentsList.add(new BaseFragment());
                }
            } else if ("99".equals(ibean.open_type)) {
                IFNewsFlowFragment ifNewsFlowFragment = IFNewsFlowFragment.newInstance();
                fragmentsList.add(ifNewsFlowFragment);
            } else {
                // Any other open_type gets a blank page too, which keeps one page per channel.
                fragmentsList.add(new BaseFragment());
            }
        }
        // A new adapter is made on every rebuild; with POSITION_NONE in the adapter, the old pages
        // are dropped instead of reused.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);
        // Jumps to the first page without animation; initTabLayout then selects the wanted tab.
        vPager.setCurrentItem(0, false);
        // One listener for every rebuild, so each page switch is logged once.
        vPager.removeOnPageChangeListener(pageChangeListener);
        vPager.addOnPageChangeListener(pageChangeListener);
    }


    private void initTabLayout() {
        // Recreates the tabs from the adapter's page titles, one tab per page.
        tabLayout.setupWithViewPager(vPager);
        if (!ischangeto && tabLayout.getTabCount() > 0) {
            try {
                // Logs the select index as a click and selects it; when the index is out of range,
                // either channelList.get or the null tab throws, and the first tab is chosen
                // instead.
                StatisticsUtils.logClickEvent("news", "0", channelList.get(select).id, channelList.get(select).title, select, "");
                tabLayout.getTabAt(select).select();
            } catch (Exception e) {
                tabLayout.getTabAt(0).select();
            }
        }
        // One untitled tab is appended after the channel tabs, so the tab count is the page count
        // plus one and the last tab has no page.
        tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount());
    }

    /**
     * A single shared instance, so initViewPager can remove it before adding it again.
     */
    private final MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Stops any Jzvd video still playing in the page being left before the new page is
            // logged.
            Jzvd.releaseAllVideos();
            select = i;

            // Logs the page index with its channel id and title; the JSON is URL-encoded because
            // it travels as the detail query parameter.
            NativeStatEventLogBean eventBean = new NativeStatEventLogBean("" + "41400", "" + "110", "" + i, "" + channelList.get(i).id, "" + channelList.get(i).title, "");
            Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(eventBean)));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Serves the prebuilt pages from fragmentsList and reads titles live from channelList.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragmentsList;
        /**
         * Fixed to channelList.size() at construction; initViewPager builds fragmentsList first,
         * so the count matches it.
         */
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList) {
            // With this behavior each page is told by setUserVisibleHint when it is shown, which
            // drives the pages' 5-minute refresh.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.fragmentsList = fragmentsList;
            PAGE_COUNT = channelList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return channelList.get(position).title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed when the data
            // changes, so the pages are recreated.
            return POSITION_NONE;
        }
    }


    //TODO 打开切换区域页面
    public void showareapop() {
        // Passes all district children and pid to IFChangeAreaActivity; the pick comes back
        // through onActivityResult under CHANGE_AREA_CODE.
        Intent intent = new Intent(getContext(), IFChangeAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChangeAreaList", districtDragList);
        intent.putExtras(bundle);
        intent.putExtra("pid", pid);
        startActivityForResult(intent, CHANGE_AREA_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An area result with ischange "yes" reruns the district slot step so the saved pick fills
        // its tab, rebuilds the pages and tabs, then selects the district tab that
        // initCategoryBeanList has just located.
        if (requestCode == CHANGE_AREA_CODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null &&
                data.getExtras().getString("ischange") != null && "yes".equals(data.getExtras().getString("ischange"))) {
            initCategoryBeanList();
            initViewPager();
            initTabLayout();
            tabLayout.getTabAt(areaposion).select();
        }
        // A channel result with isorder "yes" rebuilds everything from the cached groups alone, so
        // any new order must already be stored in preferences under this pid. With isclick "yes",
        // the tab at clickpositon is selected afterwards.
        if (requestCode == CHANGE_CHANNEL_CODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null &&
                data.getExtras().getString("isorder") != null && "yes".equals(data.getExtras().getString("isorder"))) {
            channelList.clear();
            if (needHome) {
                channelList.add(homeCategoryBean);
            }
            getLocalCategoryBeanList();
            initCategoryBeanList();
            initViewPager();
            initTabLayout();
            if (data.getExtras().getString("isclick") != null && "yes".equals(data.getExtras().getString("isclick"))) {
                int currentpos = data.getExtras().getInt("clickpositon");
                tabLayout.getTabAt(currentpos).select();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the visit timer for TAG and records this screen's dispatch; onPause reads both
        // back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timer and sends one visit log with the in, out and stay times and the
        // referring and own dispatch, then removes the dispatch, so each resume and pause pair
        // produces one log.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean visitBean = new NativeStatVisitLogBean("" + unique_id, "" + "41400", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0",
                "首页", "", "", "", "", "");
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(visitBean)));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    /**
     * Actions are matched against strings rebuilt from fromTag, so per-instance broadcasts sent
     * with another instance's tag are ignored here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both per-instance actions carry this instance's fromTag suffix.
            if (intent.getAction().equals("ACTION_SHOW_AREA_POP" + fromTag)) {
                showareapop();
            }
            if (intent.getAction().equals("ACTION_CHANGE_CHANNEL" + fromTag)) {
                String channelid = intent.getStringExtra("channel");
                changeCategoryBean(channelid);
            }
            if (intent.getAction().equals("action_refresh_all_category")) {
                // Takes pid and city id from the extras before reloading, so the next request and
                // every preference key use the new pid.
                pid = intent.getStringExtra("cityNews_pid");
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();

            }
        }
    };


}
