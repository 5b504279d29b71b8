package com.synero.module.information.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast tags of the news homes (IFMainFragment) that are alive, in the order they were made.
 * getFromTag gives the newest one still alive, so a channel list reaches the top news home.
 */
public class IFBroadcastTagUtil {
    private static IFBroadcastTagUtil instance;
    private final List<String> tags = new ArrayList<>();

    public static synchronized IFBroadcastTagUtil getInstance() {
        if (instance == null) {
            instance = new IFBroadcastTagUtil();
        }
        return instance;
    }

    public synchronized void addFromTag(String tag) {
        tags.add(tag);
    }

    /**
     * "" when no news home is alive.
     */
    public synchronized String getFromTag() {
        return tags.isEmpty() ? "" : tags.get(tags.size() - 1);
    }

    public synchronized void removeFromTag(String tag) {
        tags.remove(tag);
    }
}
