package com.synero.module.mainapp.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.http.HttpService;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.statusbar.util.StatusBarUtil;
import com.synero.module.weather.model.WeatherModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab. It sizes the title bar, embeds IFMainFragment, loads the weather and the ads for
 * positions 1002 and 1003, and refreshes the unread-message dot on each resume.
 */
public class HomePageFragment extends BaseFragment {
    private RelativeLayout rl_title_top;
    private ImageView iv_top_title;
    private LinearLayout top_header;

    private ImageButton ib_search;
    private ImageView logo;

    private LinearLayout ll_weather;
    private ImageView iv_weather_now_left;
    private TextView tv_weather_now_left;

    private ImageView iv_notice;
    private ImageView iv_notice_red;

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_tab_fragment);

        if (getArguments() != null) {
            String url = getArguments().getString("url");
        }
        // initView looks views up in the content view, so it must run after setContentView.
        // initTopTitleView and the network calls use the fields it fills.
        initView();
        initTopTitleView();
        getAdsAll();
        getWeather();
    }

    private void initView() {
        rl_title_top = getContentView().findViewById(R.id.rl_title_top);
        ViewGroup.LayoutParams params = rl_title_top.getLayoutParams();
        // The title bar's height is the status bar height plus 50dp. For example, with a 72px
        // status bar at density 3 it is 72 + 150 = 222px.
        params.height = StatusBarUtil.getStatusBarHeight(getActivity()) + DensityUtil.dip2px(getContext(), 50);
        rl_title_top.setLayoutParams(params);
        iv_top_title = getContentView().findViewById(R.id.iv_top_title);
        top_header = getContentView().findViewById(R.id.top_header);

        ll_weather = getContentView().findViewById(R.id.ll_weather);
        iv_weather_now_left = getContentView().findViewById(R.id.iv_weather_now_left);
        tv_weather_now_left = getContentView().findViewById(R.id.tv_weather_now_left);

        logo = getContentView().findViewById(R.id.logo);
        ib_search = getContentView().findViewById(R.id.ib_search);
        iv_notice = getContentView().findViewById(R.id.iv_notice);
        iv_notice_red = getContentView().findViewById(R.id.iv_notice_red);

        ll_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://weather/?act=index", getContext());
            }
        });
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ib_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://news/?act=search", getContext());
            }
        });
        iv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
        IFMainFragment newsFragment = IFMainFragment.newInstance();
        // commitAllowingStateLoss does not throw if the host state has already been saved. The
        // cost is that this transaction may not be restored with that state. A news page restored
        // with the saved state is kept, not added again.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container, newsFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the dot follows messages read on other screens. A
        // logged-out user never sees it.
        if (UserUtils.INSTANCE.isLogin()) {
            Dispatcher.dispatch("native://user/?act=hasnewmessage", getContext(),
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> hashMap, Context context) {
                            if (hashMap != null && hashMap.get("response") != null) {
                                try {
                                    // A missing "has_new_message" key, or a value that is not a
                                    // Double, throws inside this try. The catch then leaves the
                                    // dot as it was.
                                    Map<String, Object> mapItem = (Map<String, Object>) hashMap.get("response");
                                    if ((Double) mapItem.get("has_new_message") > 0) {
                                        iv_notice_red.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_notice_red.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            iv_notice_red.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 头部bar
     */
    private void initTopTitleView() {
        // The header background image comes from the main tab configuration, not from the layout.
        String topBgPic = ConfigDataUtil.getMainTabIndex().getIndex_top_bg();
        ImageUtil.getInstance().displayImage(getActivity(), iv_top_title, topBgPic);
    }

    private void getWeather() {

        HttpService.getWeatherRestful(TAG, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> result) {
                // Only the first entry is shown. An empty list leaves the weather views as the
                // layout defines them.
                if (result.size() > 0) {
                    WeatherModel weather = result.get(0);
                    initWeatherView(weather);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    /**
     * @param weather 显示view
     */
    private void initWeatherView(WeatherModel weather) {
        tv_weather_now_left.setText(weather.getNow().getTemperature());
        // The drawable name is built from the condition code, for example code "12" gives
        // home_weather_white_12. getIdentifier returns 0 when no such drawable exists, so an
        // unknown code keeps the current icon.
        if (!TextUtils.isEmpty(weather.getNow().getCode())) {
            ApplicationInfo mAppinfo = PalauApplication.getContext().getApplicationInfo();
            String imageRes = "home_weather_white_" + weather.getNow().getCode();
            int resId = PalauApplication.getContext().getResources().getIdentifier(imageRes, "drawable", mAppinfo.packageName);
            if (resId > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_weather_now_left, resId);
            }
        }
    }

    /**
     * 广告
     */
    private void getAdsAll() {
        // The positions go into one comma-joined request, "1002,1003".
        String positions = "";
        positions = addAdBatchs(positions, "1002");
        positions = addAdBatchs(positions, "1003");

        if (TextUtils.isEmpty(positions)) {
            return;
        }
        RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false).getAdsData(positions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        if (data.getItems() == null) {
                            return;
                        }
                        for (int i = 0; i < data.getItems().size(); i++) {
                            AdCollection adCollection = data.getItems().get(i);
                            // At position 1002, when it has at least one ad, this replaces the
                            // default search listener from initView. The new listener passes the
                            // first ad's dispatch as url and its title as q, each URL-encoded.
                            if (adCollection.position == 1002 && adCollection.ads != null && adCollection.ads.size() > 0) {
                                ib_search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Util.isFastDoubleClick()) {
                                            return;
                                        }
                                        Dispatcher.dispatch("native://news?act=search&url="
                                                + Uri.encode(adCollection.ads.get(0).dispatch) + "&q=" + Uri.encode(adCollection.ads.get(0).title), HomePageFragment.this.getContext());
                                    }
                                });

                            }
                            // The 1003 popup shows until the user closes it once. After that,
                            // "showPopAd" is stored as false and later loads skip it.
                            if (adCollection.position == 1003 && PreferenceUtil.getBoolean(HomePageFragment.this.getContext(), "showPopAd", true)) {
                                showPoPwindow(adCollection);
                            }
                        }
                    }
                });

    }

    /**
     * Appends item to the comma list and skips empty or "0" items. For example, ("", "1002") gives
     * "1002", then ("1002", "1003") gives "1002,1003".
     */
    private String addAdBatchs(String batchs, String item) {
        if (!TextUtils.isEmpty(item)
                && !"0".equals(item)) {
            if (batchs.length() > 0) {
                batchs += "," + item;
            } else {
                batchs += item;
            }
        }
        return batchs;
    }

    /**
     * 弹出框
     */
    private void showPoPwindow(AdCollection adCollection) {
        // A null or empty ad list shows no popup.
        final List<AdBean> adImageList = adCollection.ads;
        final int secondTime = adCollection.duration;
        if (adImageList == null) {
            return;
        }
        if (adImageList.isEmpty()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.homepage_notice_tip_layout, null);
        final AutoScrollViewPager imagePager = view.findViewById(R.id.ad_vpg);
        final GroupLocation adPoPlocation = view.findViewById(R.id.ad_pop_grouplocation);

        // The pager is the screen width minus 120dp. Its height follows the ad's aspect ratio, or
        // 9:16 portrait when a dimension is 0. For example, at 1080px width and density 3 the
        // pager is 720px wide and 1280px tall by default. A 600x800 ad gives 720*800/600 = 960px.
        // Multiplying before dividing keeps integer precision.
        int viewPagerWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 120);
        imagePager.getLayoutParams().width = viewPagerWidth;
        if (adCollection.width == 0 || adCollection.height == 0) {
            imagePager.getLayoutParams().height = viewPagerWidth * 16 / 9;
        } else {
            imagePager.getLayoutParams().height = viewPagerWidth * adCollection.height / adCollection.width;
        }
        ImageView adImgDel = view.findViewById(R.id.ad_img_del);
        adPoPlocation.removeAllViews();
        adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
        adPoPlocation.showIndex(0);
        for (AdBean adBean : adImageList) {
            // This changes the AdBean objects in adCollection.ads itself, so every holder of that
            // list sees show_title as "0".
            adBean.show_title = "0";
        }
        final ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), adImageList);
        if (adImageList.size() == 1) {
            adapter.setInfiniteLoop(false);
        } else {
            adapter.setInfiniteLoop(true);
        }
        imagePager.setAdapter(adapter);
        // 滚动图片监听
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adPoPlocation == null || adImageList == null) {
                    return;
                }
                // The modulo maps the looping adapter's position back to a dot index. For example,
                // with 3 ads, position 7 selects dot 1.
                adPoPlocation.showIndex(position % adImageList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // duration is in seconds and the pager takes milliseconds, so 5 becomes 5000.
        imagePager.setInterval(secondTime * 1000);
        imagePager.setBorderAnimation(false);
        // Auto-scroll starts only when there is more than one image to move between.
        if (adImageList.size() > 1) {
            imagePager.startAutoScroll();

        }
        if (adImageList.size() == 1) {
            adapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.GONE);
        } else {
            adapter.setInfiniteLoop(true);
            adPoPlocation.setVisibility(View.VISIBLE);
        }
        imagePager.setVisibility(View.VISIBLE);

        // The content view must be focusable to receive key events, so the BACK listener below can
        // fire.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Touching outside does not dismiss the popup. Only the close button or BACK does, and
        // both record "showPopAd" as false.
        popupWindow.setOutsideTouchable(false);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    popupWindow.dismiss();
                    PreferenceUtil.putBoolean(getContext(), "showPopAd", false);
                    // Returning true consumes BACK, so the activity does not also handle it while
                    // the popup is open.
                    return true;
                } else {
                    return false;
                }
            }
        });
        adImgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PreferenceUtil.putBoolean(getContext(), "showPopAd", false);
            }
        });
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

}
