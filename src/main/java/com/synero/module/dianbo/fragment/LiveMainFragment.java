/*
 * Shows two TelevisionFragment pages, types 1 and 2, in a ViewPager whose tabs come from a linked
 * XTabLayout. onCreate sets the layout, then builds the pager before linking the tabs, and select
 * records the current page.
 */
package com.synero.module.dianbo.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.dianbo.R;
import com.synero.module.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveMainFragment extends BaseFragment {

    private XTabLayout xTabLayout;
    private ViewPager viewPager;

    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private TabFragmentPagerAdapter mTabPagerAdapter;

    /**
     * Updated by onPageSelected; initTabLayout reads it once during onCreate, when it still holds
     * 0, so the first tab starts selected.
     */
    private int select = 0;

    public static LiveMainFragment newInstance() {
        LiveMainFragment pagerFragment = new LiveMainFragment();
        Bundle bundle = new Bundle();
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_main_fragment);
        initView();
    }

    private void initView() {
        xTabLayout = getContentView().findViewById(R.id.tabLayout);
        viewPager = getContentView().findViewById(R.id.vPager);

        // The pager must have its adapter before setupWithViewPager, which builds the tabs from
        // the adapter's count and titles.
        initViewpager();
        initTabLayout();
    }


    private void initViewpager() {
        // A limit above the two pages keeps both pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(3);
        // Clearing first stops a repeat call from appending a second pair of pages.
        fragmentsList.clear();

        TelevisionFragment televisionFragment = TelevisionFragment.newInstance(1);
        fragmentsList.add(televisionFragment);

        TelevisionFragment radioFragment = TelevisionFragment.newInstance(2);
        fragmentsList.add(radioFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mTabPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        viewPager.setAdapter(mTabPagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                select = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initTabLayout() {
        xTabLayout.setupWithViewPager(viewPager);
        // getTabAt(select) relies on the tabs already existing, so this must follow
        // setupWithViewPager.
        xTabLayout.getTabAt(select).select();
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"电视栏目", "广播栏目"};
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public int getCount() {
            // The count comes from the titles, not the list, so fragmentsList must hold at least
            // two fragments or getItem throws IndexOutOfBoundsException.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;   // 不加这个notifyDataSetChanged 无效
        }
    }
}
