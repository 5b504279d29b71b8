/*
 * Switches Fragments inside one container view by tag. addFragment attaches a Fragment once, and
 * showFragment reveals it while hiding the other Fragments in the same container, so hidden pages
 * keep their views and state. Each instance holds one activity's support FragmentManager and a
 * container id, and getInstance builds a new instance on every call.
 */
package com.synero.module.library.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 在一个容器里按 tag 切换 Fragment：加入一次，之后只显示/隐藏，页面状态保留
 */
public class FragmentBaseController {

    private int containerId;
    private FragmentManager fragmentManager;

    private FragmentBaseController(int containerId, FragmentActivity activity) {
        this.containerId = containerId;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * 每次都绑定到传入的页面
     */
    public static FragmentBaseController getInstance(int containerId, FragmentActivity activity) {
        return new FragmentBaseController(containerId, activity);
    }

    /**
     * 加入容器（每个 tag 只加一次），随后用 showFragment 显示
     */
    public void addFragment(Fragment fragment, String tag) {
        // A tag already in the manager is skipped, so a second Fragment object passed with that
        // tag is dropped and the first stays attached.
        if (isAddByTag(tag)) {
            return;
        }
        // commitNow runs the add synchronously, so showFragment and isAddByTag see the tag as soon
        // as this returns; allowing state loss lets it run after the activity has saved its state.
        fragmentManager.beginTransaction()
                .add(containerId, fragment, tag)
                .commitNowAllowingStateLoss();
    }

    /**
     * 显示 tag 对应的 Fragment，隐藏容器里的其他 Fragment
     */
    public void showFragment(String tag) {
        Fragment target = fragmentManager.findFragmentByTag(tag);
        // With an unknown tag nothing changes, and the current page stays visible.
        if (target == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            // A Fragment's id is the container it was added to, so Fragments in other containers
            // are left alone.
            if (fragment != target && fragment.getId() == containerId) {
                transaction.hide(fragment);
            }
        }
        transaction.show(target).commitNowAllowingStateLoss();
    }

    public boolean isAddByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }
}
