/*
 * Shows a channel's audio replay list as four day tabs, with the oldest day on the left and today
 * on the right. onCreate builds the tab labels from the device calendar, and initView reads the
 * channel from the launching intent. getData then fetches the channel's programs; on success each
 * label is matched to one program by its week string, and initViewPager and initTabLayout build
 * one ReviewRadioProgramFragment per tab and select today. A program picked inside a page comes
 * back as a broadcast, which radioReceiver turns into a PlayVideoActivity launch. Jzvd playback is
 * released on pause and on destroy, and the receiver is unregistered on destroy.
 */
package com.synero.module.media.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.media.R;
import com.synero.module.media.fragment.ReviewRadioProgramFragment;
import com.synero.module.media.http.HttpService;
import com.synero.module.media.model.ChannelDetailBean;
import com.synero.module.media.model.MediaPageDateBean;
import com.synero.module.media.model.MediaPageProgramBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 频道回听列表页
 */
public class ReviewRadioListActivity extends BaseWiseActivity {
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Filled by initViewPager in tab order; the adapter hands out these same instances by
     * position.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private String[] tabTitles;  //今天及前三天对应的周数，用于页面标签显示
    private String[] middleTabTitles;  //用于匹配节目的周数
    private String[] valueTitles;  //回看节目日期的传参

    private ViewPager vPager;
    private TabLayout tabLayout;
    private ImageView iv_logo;
    /**
     * Channel from the launching intent's "data" extra, set in initView. getData, the pages and
     * radioReceiver all read it, so it must be set before any of them run.
     */
    private ChannelDetailBean data;
    /**
     * Every program the server returned, in the server's order; the matching loop searches it by
     * week string.
     */
    private ArrayList<MediaPageProgramBean> program= new ArrayList<MediaPageProgramBean>();
    /**
     * One entry per tab, aligned by index with middleTabTitles, holding either the matched program
     * or an empty placeholder.
     */
    private ArrayList<MediaPageProgramBean> middleProgram= new ArrayList<MediaPageProgramBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_review_radio_list);
        // Index 3 is today and index 0 is three days back, so the tabs read from oldest to newest,
        // left to right.
        tabTitles = new String[4];
        valueTitles = new String[4];
        middleTabTitles = new String[4];
        Calendar calendar = Calendar.getInstance();
        tabTitles[3] = "今天";
        middleTabTitles[3] = "今天";
        valueTitles[3] = getDateString(calendar.getTimeInMillis());

        // The one calendar is stepped back a day at a time. If today is Wednesday, the shown
        // labels end as 周日, 周一, 周二, 今天 and the matching labels as 周日, 周一, 昨天, 今天.
        calendar.add(Calendar.DATE, -1);  //得到前一天
        getDayOfWeek(calendar);
        tabTitles[2] = getDayOfWeek(calendar);
        // Matching compares against getWeek_str, so yesterday is looked up as 昨天 while its tab
        // shows the weekday.
        middleTabTitles[2] = "昨天";
        valueTitles[2] = getDateString(calendar.getTimeInMillis());

        calendar.add(Calendar.DATE, -1);//得到前两天
        getDayOfWeek(calendar);
        tabTitles[1] = getDayOfWeek(calendar);
        middleTabTitles[1] = getDayOfWeek(calendar);
        valueTitles[1] = getDateString(calendar.getTimeInMillis());

        calendar.add(Calendar.DATE, -1);//得到前三天
        getDayOfWeek(calendar);
        tabTitles[0] = getDayOfWeek(calendar);
        middleTabTitles[0] = getDayOfWeek(calendar);
        valueTitles[0] = getDateString(calendar.getTimeInMillis());
        // initView must run before getData, because getData reads data's channel id and its
        // success path uses tabLayout.
        initView();
        getData();
        // 回听: a program chosen in a page is broadcast (RADIOACTION) and played here.
        ContextCompat.registerReceiver(this, radioReceiver, new IntentFilter(ReviewRadioProgramFragment.RADIOACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Plays a broadcast program (extras title, url) in the player page as audio, with the channel
     * logo as its picture.
     */
    private BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent play = new Intent(context, PlayVideoActivity.class);
            play.putExtra("type", "2");
            play.putExtra("url", intent.getStringExtra("url"));
            play.putExtra("name", intent.getStringExtra("title"));
            // data is set in initView before the receiver is registered, so the channel icon is
            // available whenever a broadcast arrives.
            play.putExtra("imageUrl", data.getIcon_url());
            startActivity(play);
        }
    };

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a short
     * Chinese weekday label.
     */
    private String getDayOfWeek(Calendar calendar) {
        String dayOfWeek = "";
        // 判断是星期几
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayOfWeek = "周日";
                break;
            case 2:
                dayOfWeek = "周一";
                break;
            case 3:
                dayOfWeek = "周二";
                break;
            case 4:
                dayOfWeek = "周三";
                break;
            case 5:
                dayOfWeek = "周四";
                break;
            case 6:
                dayOfWeek = "周五";
                break;
            case 7:
                dayOfWeek = "周六";
                break;
        }
        return dayOfWeek;
    }

    // 将时间戳格式化为 yyyy-MM-dd
    private String getDateString(long time) {
        // A new formatter is made on each call, fixed to the China locale so the output does not
        // follow the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    private void initViewPager() {
        vPager = findViewById(R.id.vPager);
        // With only four pages, a limit of 4 keeps every page alive once created, so switching
        // tabs never rebuilds a list.
        vPager.setOffscreenPageLimit(4);
        // Cleared so the list holds exactly the four pages built below.
        fragmentsList.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            // Pages take middleProgram by position. The matching loop adds exactly one program per
            // label, in tab order.
            ReviewRadioProgramFragment fragment=ReviewRadioProgramFragment.newInstance(data.getId(),data.getName(),middleProgram.get(i));
            fragmentsList.add(fragment);
        }
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext());
        vPager.setAdapter(mTabPagerAdapter);
        // Starts at page 0 without animation; initTabLayout then selects tab 3, which moves the
        // pager to today.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }
    // 初始化标签页
    private void initTabLayout() {
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle. It must
        // therefore run after initViewPager has set the adapter, or getTabAt(3) would find no tab.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(3).select();
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        data=(ChannelDetailBean) getIntent().getSerializableExtra("data");
        ImageView left_img = findViewById(R.id.left_img);
        iv_logo=findViewById(R.id.iv_logo);
        // The logo is two sevenths of the width DensityUtil.getWidth returns, in a 16:9 box. With
        // 1080 this gives 308 by 173 after integer division.
        int width = DensityUtil.getWidth(getContext()) * 2/7; //设置控件大小
        iv_logo.getLayoutParams().width = width;
        iv_logo.getLayoutParams().height = width * 9 / 16;
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("频道回听");
        ImageUtil.getInstance().displayImage(getContext(), iv_logo, data.getIcon_url(), R.drawable.m_default_4b3);
       ((TextView)findViewById(R.id.tv_title)).setText(data.getName());
    }

    /**
     * Requests the channel's page data with type "2" and, on success, lines up one program per tab
     * before building the pager. The loading dialog shown here is dismissed on both outcomes.
     */
    private void getData() {
        showDialog();//显示加载
        HttpService.getPageDataByType(TAG,data.getChannel_id(),"2",
                new CallBack<MediaPageDateBean>() {
                    @Override
                    public void onSuccess(MediaPageDateBean result) {
                        program.addAll(result.getProgram());
                        for (int i=0;i<middleTabTitles.length;i++){
                            for (int j=0;j<program.size();j++){
                                // The first program whose week string equals the tab's matching
                                // label wins; because of the break, later entries for the same day
                                // are ignored.
                                if (middleTabTitles[i].equals(program.get(j).getWeek_str())){
                                    middleProgram.add(program.get(j));
                                    break;
                                }
                            }
                            // A day the server leaves out gets an empty page, so each tab keeps
                            // its own day.
                            if (middleProgram.size() == i) {
                                // If the server returns only 今天 and 昨天, middleProgram ends as
                                // [empty, empty, yesterday's program, today's program].
                                MediaPageProgramBean none = new MediaPageProgramBean();
                                none.setItems(new ArrayList<>());
                                middleProgram.add(none);
                            }
                        }
                        // Pages are built only here, so a failed request leaves the screen without
                        // tabs.
                        initViewPager();
                        initTabLayout();
                        dismissDialog();//去除加载
                    }
                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        // On failure only the dialog is dismissed; nothing is retried or shown.
                        dismissDialog();//去除加载
                    }
                });
    }


    /**
     * TabPager适配器
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * Fixed at construction from tabTitles, which always has four entries.
         */
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context) {
            // With this behavior only the visible page reaches RESUMED; the other kept pages stop
            // at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = context;
            PAGE_COUNT = tabTitles.length;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls this only when the manager
            // holds no fragment for that position yet.
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled back itself, such as by leaving full
        // screen; in that case the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        // Pairs with the registration in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(radioReceiver);
    }

    /**
     * ViewPager 切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }


}
