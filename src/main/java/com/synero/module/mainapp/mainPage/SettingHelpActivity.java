/*
 * Activity that LaunchDispatch opens for the "intro" action. It implements click and ViewPager
 * page-change callbacks, but their bodies and initPoint are empty here, so clicks and page moves
 * change no state.
 */
package com.synero.module.mainapp.mainPage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.library.base.BaseWiseActivity;

public class SettingHelpActivity extends BaseWiseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private void initPoint() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onClick(View v) {

    }

}
