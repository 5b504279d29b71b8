/*
 * Reads the id, channel and title extras and shows the title bar. It then fetches the album from
 * InformationApi on an io thread and handles the result on the main thread. On success, it builds
 * one IFAlbumPhotoViewFragment per image and then a final IFAlbumRelationFragment in
 * fragmentsList, and sets a new pager adapter over that list. tv_title follows the current page
 * through showPageTitle, which uses photoCount to tell photo pages from the related page.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.information.R;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.fragment.IFAlbumPhotoViewFragment;
import com.synero.module.information.fragment.IFAlbumRelationFragment;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集：one page per photo of the album (extra "id"), then a page of related albums from the
 * album's channel (extra "channel").
 */
public class IFAlbumActivity extends BaseWiseActivity {

    private ViewPager vPager;
    private TextView tv_title;
    /**
     * The adapter holds this same list by reference, so it is rebuilt completely before a new
     * adapter is set.
     */
    private List<Fragment> fragmentsList = new ArrayList<>();
    private String id;
    private String channel;
    private String title;
    /**
     * photoCount is the number of photo pages; any position at or above it is the related page. It
     * stays 0 until the album arrives.
     */
    private int photoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_activity);
        id = getIntent().getStringExtra("id");
        channel = getIntent().getStringExtra("channel");
        title = getIntent().getStringExtra("title");
        // The title bar falls back to "图集" when the extra is null or empty.
        setTitleView(TextUtils.isEmpty(title) ? "图集" : title);

        vPager = findViewById(R.id.vPager);
        tv_title = findViewById(R.id.tv_title);
        // The listener is added before any adapter exists and reacts only to later page changes.
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle(position);
            }
        });
        getAlbum();
    }

    private void getAlbum() {
        RetrofitFactory.getRetrofitProxy(InformationHostConstant.Node_Host, InformationApi.class, false)
                .getAlbum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewsInfoBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(NewsInfoBean album) {
                        // The server title replaces the extra only when it is non-empty. It is
                        // used by tv_title and passed to every photo fragment.
                        if (!TextUtils.isEmpty(album.title)) {
                            title = album.title;
                        }
                        // The list is cleared so a repeated success callback does not append a
                        // second set of pages.
                        fragmentsList.clear();
                        // Null images give no photo pages. photoCount is then 0, the pager holds
                        // only the related page, and the label shows "相关图集".
                        if (album.images != null) {
                            for (String url : album.images) {
                                fragmentsList.add(IFAlbumPhotoViewFragment.newInstance(url, title));
                            }
                        }
                        // photoCount is taken before the related page is appended. For example, 3
                        // images give photoCount 3: pages 0–2 are photos and page 3 is related.
                        photoCount = fragmentsList.size();
                        fragmentsList.add(IFAlbumRelationFragment.newInstance(channel, title));
                        vPager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager(), fragmentsList));
                        // The first page gets no selection callback from the listener, so its
                        // label is set here directly.
                        showPageTitle(0);
                    }
                });
    }

    /**
     * "title (n/count)" on a photo, "相关图集" on the last page.
     */
    private void showPageTitle(int position) {
        if (position < photoCount) {
            // For example, position 0 with photoCount 3 shows "title (1/3)".
            tv_title.setText(title + " (" + (position + 1) + "/" + photoCount + ")");
        } else {
            tv_title.setText("相关图集");
        }
    }

    /**
     * The adapter is a static nested class, so it keeps no reference to the activity, only to the
     * shared fragment list.
     */
    private static class AlbumPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        AlbumPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            // With this behavior only the visible page's fragment is resumed; the other pages stay
            // at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
