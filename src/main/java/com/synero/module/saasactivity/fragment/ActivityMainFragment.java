/*
 * Activity tab fragment with an empty layout and an optional title bar, controlled by two flags
 * set in newInstance.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;

import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.saasactivity.R;

/**
 * 活动页（首页第四个 tab）。作为 tab 时没有标题栏。
 */
public class ActivityMainFragment extends BaseFragment {

    /**
     * @param showTitle 是否显示标题栏（标题“活动”）
     * @param showBack  标题栏是否有返回键
     */
    public static ActivityMainFragment newInstance(boolean showTitle, boolean showBack) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the flags survive when the system re-creates the
        // fragment.
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_empty);
        Bundle args = getArguments();
        // A missing flag reads as false; showBack matters only when the title bar is shown, where
        // it shows or hides the left image.
        if (args.getBoolean("showTitle")) {
            CommonTitle title = setTitleView("活动");
            title.getLeftImage().setVisibility(args.getBoolean("showBack") ? View.VISIBLE : View.GONE);
        }
    }
}
