/*
 * Keeps a process-wide list of activities behind a lazily created singleton. Activities add and
 * remove themselves, and the list is used for class-name lookups and for closing everything at
 * once. Only getInstance is synchronized.
 */
package com.synero.module.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的 Activity（BaseWiseActivity 在 onCreate 加入、onDestroy 移除），用于退出应用和按类名查找
 */
public class ActivityTaskManager {

    private static ActivityTaskManager instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void putActivity(Activity activity) {
        // No duplicate check: adding the same activity twice stores it twice, and each remove
        // drops one copy.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 是否有已记录的 Activity 类名包含 partName
     */
    public boolean containsPartName(String partName) {
        for (Activity activity : activities) {
            // Matches on a substring of the fully qualified class name, so "Main" matches any
            // recorded activity whose class name contains it.
            if (activity.getClass().getName().contains(partName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有已记录的 Activity
     */
    public void closeAllActivity() {
        // Loops over a copy, so changes to the list made during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, although finished activities are destroyed later; their own
        // removeActivity calls then find nothing to remove.
        activities.clear();
    }
}
