/*
 * Passes Fragment objects between screens through a process-wide singleton map. One side stores a
 * Fragment under a tag, and the other takes it out by that tag, which removes the entry, so each
 * stored Fragment can be fetched only once.
 */
package com.synero.module.library.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * 按 tag 暂存要在 BaseFragmentLoadActivity 中打开的 Fragment（tag 由 "fragmentTAG" 传过去）
 */
public class LoadFragmentUtil {

    private static LoadFragmentUtil instance;

    private final HashMap<String, Fragment> fragments = new HashMap<>();

    public static synchronized LoadFragmentUtil getInstance() {
        if (instance == null) {
            instance = new LoadFragmentUtil();
        }
        return instance;
    }

    public void addFragmentByTag(String tag, Fragment fragment) {
        // Storing under an existing tag replaces the earlier Fragment.
        fragments.put(tag, fragment);
    }

    /**
     * 取出并移除 tag 对应的 Fragment，没有时为 null
     */
    public Fragment getFragmentByTag(String tag) {
        return fragments.remove(tag);
    }
}
