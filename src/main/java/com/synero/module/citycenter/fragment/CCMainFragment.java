/*
 * Builds the city page fragment. newInstance stores the title-bar choices in the arguments Bundle,
 * and onCreate reads them back. It shows an empty layout and, only when showTitle is true, a title
 * bar whose left image (the back key) is shown or hidden by showBack.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.synero.module.citycenter.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.widget.CommonTitle;

/**
 * 城市页（首页第三个 tab，或 native://citycenter/?act=index 整页打开）。作为 tab 时没有标题栏。
 */
public class CCMainFragment extends BaseFragment {

    /**
     * @param showTitle 是否显示标题栏
     * @param showBack  标题栏是否有返回键
     * @param title     标题
     */
    public static CCMainFragment newInstance(boolean showTitle, boolean showBack, String title) {
        CCMainFragment fragment = new CCMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("showBack", showBack);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_empty);
        Bundle args = getArguments();
        // Expects the arguments set by newInstance; with showTitle false no title bar is made at
        // all.
        if (args.getBoolean("showTitle")) {
            CommonTitle title = setTitleView(args.getString("title"));
            title.getLeftImage().setVisibility(args.getBoolean("showBack") ? View.VISIBLE : View.GONE);
        }
    }
}
