/*
 * Shows a channel's replay schedule. onCreate reads the channel id, title, type and image from the
 * intent, builds a title bar with a share action, registers the replay broadcast receiver, sizes
 * the players and requests the replay groups. When the groups arrive, handleData builds one
 * LiveReviewFragment per group in a ViewPager linked to a TabLayout, starting on the last group.
 * Replay pages broadcast the chosen program. The receiver plays it in the video player when type
 * is "1" or the radio player when "2", and keeps its share link for the share button. Playback is
 * released in onDestroy, and in onPause for the video type only.
 */
package com.synero.module.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.live.R;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.ReviewChannelBean;
import com.synero.module.live.bean.ReviewData;
import com.synero.module.live.constant.LiveHostConstant;
import com.synero.module.live.fragment.LiveReviewFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveChannelDetailActivity extends BaseWiseActivity {
    private LinearLayout video_layout;
    private LinearLayout radio_layout;
    private JzvdStd player;
    private JzvdRaidoStd mRadioPlayer;
    private ViewPager vPager;
    private TabLayout tabLayout;
    private int portrait_height;
    private CommonTitle commonTitle;
    private String channelId;
    private String type;
    private String title;
    private String image;
    /**
     * Stays null until the receiver gets its first program, so tapping share before then passes a
     * null url.
     */
    private String shareLink;
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    /**
     * One slot per tab; handleData sizes it to the loaded groups, and the pager's page count is its
     * length.
     */
    private String[] tabTitles = new String[7];
    /**
     * handleData appends to this list without clearing it. getData runs once from onCreate, so
     * each group appears once.
     */
    private ArrayList<ReviewData> reviewChannelBeans = new ArrayList<>();
    /**
     * The last tab; handleData moves it to the last loaded group.
     */
    private int select = 6;//默认选中当天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_channel_detail_activity);

        channelId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        image = getIntent().getStringExtra("image");

        commonTitle = new CommonTitle(getContext());
        commonTitle.setTitleText(title);
        commonTitle.setRight2Bg(R.drawable.live_share);
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View leftView) {

                finish();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View rightView) {

            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View leftTwoView) {
                MyParams param = new MyParams();
                param.put("platform", "all");
                param.put("title", title + "正在直播");
                param.put("ct", "");
                param.put("url", shareLink);
                param.put("img", image);
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(param), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> map, Context context) {

                    }
                });
            }
        });
        setTitleView(commonTitle);

        //  注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // REVIEWDATA is a static field, so it is already set here even though it is declared
        // further down.
        intentFilter.addAction(REVIEWDATA);
        // Registered here and unregistered in onDestroy. Replay pages send the chosen program
        // through this action, so only this app's own broadcasts are received.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        initView();
        getData();
    }

    private void getData() {
        // The request runs on the io scheduler and results come back on the main thread, so
        // handleData can touch views directly.
        RetrofitFactory.getRetrofitProxy(LiveHostConstant.Live_Host, LiveApi.class, false).getReviewChannels(channelId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<ReviewData>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<ReviewData> data) {
                List<ReviewData> reviewData = data.getItems();
                handleData(reviewData);
            }
        });
    }

    private void handleData(List<ReviewData> list) {
        // The array is resized to the loaded groups and select points at the last one. For
        // example, 7 groups give tabTitles of length 7 and select 6, the same as the defaults.
        tabTitles = new String[list.size()];
        select = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            // Each tab is titled by its group's week string, in the server's order.
            tabTitles[i] = list.get(i).getWeek_str();
            reviewChannelBeans.add(list.get(i));
        }
        initViewPager();
        initTabLayout();
    }

    private void initView() {
        video_layout = findViewById(R.id.video_layout);
        radio_layout = findViewById(R.id.radio_layout);
        player = findViewById(R.id.player);
        mRadioPlayer = findViewById(R.id.radioplayer);
        // 16:9 height from the screen width, in integer math. For example, a width of 1080 gives
        // 1080*9/16 = 607.
        portrait_height = DensityUtil.getWidth(getContext()) * 9 / 16;
        player.getLayoutParams().height = portrait_height;
        mRadioPlayer.getLayoutParams().height = portrait_height;

        tabLayout = findViewById(R.id.tabLayout);
        vPager = findViewById(R.id.vPager);
    }


    private void initViewPager() {
        // Keeps up to seven pages on each side of the current one alive, so with seven groups no
        // replay page is destroyed while the user swipes.
        vPager.setOffscreenPageLimit(7);
        fragmentsList.clear();
        for (ReviewData reviewChannelBean : reviewChannelBeans) {
            LiveReviewFragment liveReviewFragment = LiveReviewFragment.newInstance(reviewChannelBean);
            fragmentsList.add(liveReviewFragment);
        }
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);
        // Jumps straight to the last group without a scroll animation.
        vPager.setCurrentItem(select,false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // select follows the page the user swipes to.
                select = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTabLayout() {
        // Creates one tab per pager page, titled from getPageTitle. The tab at select is then
        // selected so the strip matches the pager's starting page.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> crFragmentListFragments) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);//只有当前页的Fragment进入RESUMED状态
            // The page count is fixed when the adapter is built. It matches fragmentsList because
            // handleData fills tabTitles and reviewChannelBeans from the same list before
            // initViewPager builds both the fragments and this adapter.
            PAGE_COUNT = tabTitles.length;
            this.fragmentsList = crFragmentListFragments;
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
            return tabTitles[position];
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as removed whenever the data
         * set changes, so it asks for the pages again.
         */
        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player, whether video or radio, when the screen goes away.
        Jzvd.releaseAllVideos();
        //解绑广播接收
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Action that replay pages send and that the receiver's filter in onCreate matches.
     */
    public static String REVIEWDATA = "com.synero.live_review";
    //  广播接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REVIEWDATA)) {
                // The chosen program arrives as a serialized ReviewChannelBean under "playBean".
                ReviewChannelBean playBean = (ReviewChannelBean) intent.getSerializableExtra("playBean");
                // type comes from the launching intent: "1" plays video and "2" plays radio. Any
                // other value leaves the broadcast without effect.
                if ("1".equals(type)) {
                    player.setUp(playBean.getPlay_url(), playBean.getProgram_name());
                    // Shows the layout of the player in use and hides the other one, so only one
                    // player is visible at a time.
                    video_layout.setVisibility(View.VISIBLE);
                    radio_layout.setVisibility(View.GONE);
                    shareLink = playBean.getShare_link();
                    // Clicking the start button programmatically starts playback as if the user
                    // had tapped it.
                    player.startButton.performClick();
                } else if ("2".equals(type)) {
                    mRadioPlayer.setUp(playBean.getPlay_url(), playBean.getProgram_name());
                    shareLink = playBean.getShare_link();
                    video_layout.setVisibility(View.GONE);
                    radio_layout.setVisibility(View.VISIBLE);
                    mRadioPlayer.startButton.performClick();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, and then the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the video type is released here, so this method leaves radio playback running.
        if ("1".equals(type)) {
            Jzvd.releaseAllVideos();
        }
    }
}
