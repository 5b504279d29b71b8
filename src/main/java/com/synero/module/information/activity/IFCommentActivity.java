/*
 * Shows the user's comments in two swipeable tabs, received comments and sent comments, each
 * backed by its own fragment, with a closable banner ad at the top. onCreate reads the saved city
 * id, looks up the views, builds the pager and links the tab bar to it, then requests the ad. The
 * ad request picks one of four endpoint calls depending on a module flag and on whether a city id
 * is saved. On success it sizes and shows the first image of the first ad. A closed ad is
 * remembered in preferences under news_comment_ad, so later visits skip the request.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.fragment.IFCommentMyFragment;
import com.synero.module.information.fragment.IFCommentRecieveFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//资讯的评论Activity
public class IFCommentActivity extends BaseWiseActivity {
    private ImageView iv_back;

    private XTabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Index of the selected page, updated as the user swipes; initTabLayout selects the tab at
     * this index.
     */
    private int select = 0;
    /**
     * Order matters: position 0 is received comments and position 1 is sent comments, matching
     * tabTitles in the adapter.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    private ImageView iv_adv,iv_adv_xx;
    private RelativeLayout ad_layout;

    /**
     * Saved city id; when empty, the ad request carries only the batch.
     */
    private String city_client_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_tab_activity);
        city_client_id = PreferenceUtil.getString(getContext(),"cityId");
        findView();
        // findView must run first, since initView and getAdsAll use the views it looks up.
        initView();
        getAdsAll();
    }

    private void findView(){
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        vPager = findViewById(R.id.vPager);
        iv_adv = findViewById(R.id.iv_adv);
        iv_adv_xx = findViewById(R.id.iv_adv_xx);
        ad_layout = findViewById(R.id.adv_layout);
    }

    private void initView() {
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // A limit of one keeps the neighbouring page alive, so with two tabs both fragments stay
        // created while swiping.
        vPager.setOffscreenPageLimit(1);
        // Clearing first keeps the list at exactly two fragments if this method runs again.
        fragmentsList.clear();
        IFCommentRecieveFragment commentRecieveFragment = IFCommentRecieveFragment.newInstance();
        fragmentsList.add(commentRecieveFragment);
        IFCommentMyFragment commentMyFragment = IFCommentMyFragment.newInstance();
        fragmentsList.add(commentMyFragment);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        // Passing false switches pages without a scroll animation.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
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
        // Tabs are built from the adapter's page titles, so the adapter must be set on the pager
        // before this call.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    private void getAdsAll(){
        // Wired before the closed check so closing works whenever the ad is shown; the stored flag
        // makes the close last across visits.
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getContext(), "news_comment_ad", true);
            }
        });
        boolean closed = PreferenceUtil.getBoolean(getContext(),"news_comment_ad");
        if(closed){
            ad_layout.setVisibility(View.GONE);
            return;
        }
        String batchs = "";
        // With a single batch the result is "1151"; an empty result means no valid batch, and no
        // request is made.
        batchs = addAdBatchs(batchs,"1151");
        if(TextUtils.isEmpty(batchs))
            return;
        Observable<DataResult<MetaData<AdCollection>>> ObAds;
        // The module flag picks between the news ad endpoint and the general one; in both cases a
        // saved city id is sent as both client_id and city_id alongside the batch.
        if(InformationConstant.isNeedNewsAdApi) {
            if(TextUtils.isEmpty(city_client_id))
                ObAds = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, true).getNewsAdData(batchs);
            else {
                Map<String, String> map = new HashMap<>();
                map.put("batch", batchs);
                map.put("client_id", city_client_id);
                map.put("city_id", city_client_id);
                ObAds = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, true).getNewsAdData(map);
            }
        }else {
            if(TextUtils.isEmpty(city_client_id))
                ObAds = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, true).getAdsData(batchs);
            else {
                Map<String, String> map = new HashMap<>();
                map.put("batch", batchs);
                map.put("client_id", city_client_id);
                map.put("city_id", city_client_id);
                ObAds = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, true).getAdsData(map);
            }
        }
        ObAds.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adCollectionMetaData) {
                        // Null items leave the ad hidden.
                        if (adCollectionMetaData.getItems() == null)
                            return;
                        List<AdCollection> adCollections = adCollectionMetaData.getItems();
                        if (adCollections.size() > 0) {
                            if (adCollections.get(0).ads != null && adCollections.get(0).ads.size() > 0) {
                                List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
                                if(images.size() > 0) {
                                    //以宽为基础设置高
                                    if(adCollections.get(0).width ==0 || adCollections.get(0).height == 0 ) {
                                        iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext())* 1 / 5;
                                    } else
                                        iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * adCollections.get(0).height / adCollections.get(0).width;
                                    ImageUtil.getInstance().displayImage(getContext(), iv_adv, images.get(0).url, R.drawable.m_default_3b1);
                                }
                                // Tapping the ad opens the first ad's dispatch target.
                                iv_adv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
                                    }
                                });
                                ad_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Appends current to a comma-separated list, skipping empty values and "0"; for example "1151"
     * plus "1152" gives "1151,1152", while "1151" plus "0" stays "1151".
     */
    private String addAdBatchs(String batchs,String current){
        if(!TextUtils.isEmpty(current) && !"0".equals(current)) {
            if (batchs.length() <= 0) {
                batchs += current;
            } else {
                batchs += "," + current;
            }
        }
        return batchs;
    }

    /**
     * Serves the fragments from the shared list under fixed tab titles.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        private String[] tabTitles = {"收到的评论", "发出的评论"};

        TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            // With this behavior only the visible fragment is moved to resumed; the other stays at
            // most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so the fragment list must hold at least two entries
            // or getItem would go past its end.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page may have changed, so pages are removed
            // and recreated whenever the adapter is notified.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
