package com.synero.module.mainapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.dianbo.fragment.TelevisionFragment;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.live.fragment.LiveMainFragment;
import com.synero.module.mainapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container with three pages in order: live TV, on-demand and an H5 web page. Playing videos
 * are released when the page changes.
 */
public class LiveTabFragment extends BaseFragment {

    private RelativeLayout top_layout;
    private XTabLayout tabLayout;
    private ViewPager vPager;
    private String url;
    private int select = 0;
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    public static LiveTabFragment newInstance() {
        LiveTabFragment fragment = new LiveTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LiveTabFragment newInstance(String url) {
        LiveTabFragment fragment = new LiveTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_tab_fragment);

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        initView();
    }

    private void initView() {
        top_layout = getContentView().findViewById(R.id.top_layout);
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        top_layout.setVisibility(View.VISIBLE);
        vPager = getContentView().findViewById(R.id.vPager);
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Clearing first means a repeated call rebuilds exactly the three pages and does not
        // append more.
        fragmentsList.clear();
        LiveMainFragment liveMainFragment = LiveMainFragment.newInstance(false); //直播适用 LiveMainFragment
        TelevisionFragment televisionFragment = TelevisionFragment.newInstance(1);//点播适用 TelevisionFragment
        WebFragment webFragment = WebFragment.newInstance(HostConstant.App_Host + "live/v4/index");//H5适用 webFragment

        fragmentsList.add(liveMainFragment);
        fragmentsList.add(televisionFragment);
        fragmentsList.add(webFragment);
        // The list order must match tabStrings, because getCount comes from the titles. The list
        // must hold at least as many fragments as there are titles.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Releasing the players on every page change stops the video of the page being
                // left.
                Jzvd.releaseAllVideos();//释放所有正在播放的视频
                select = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabLayout() {
        // This must run after vPager has its adapter, so the tabs are created from getPageTitle.
        // select is 0 here, so the first tab is selected.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }


    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String tabStrings[] = new String[]{"电视直播", "点播", "现场直播"};
        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT = tabStrings.length;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            // With this behavior only the visible page reaches RESUMED. Off-screen pages stay at
            // most STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStrings[position];
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild them all.
            return POSITION_NONE;
        }

    }

}
