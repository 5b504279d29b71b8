/*
 * Checks the route table for the "news" scheme with no server. Before each test the route is
 * registered. Each link is dispatched without an activity, and the intent Robolectric records for
 * the application is then inspected. opens checks the target class and the new-task flag, while
 * open alone lets the test assert that a link started nothing.
 */
package com.synero.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.activity.IFCountyCategoryActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.base.BaseFragmentLoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every act of the "news" route opens its screen (a new task when no activity starts
 * it); an unknown act does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDispatchTest {

    @Before
    public void setUp() {
        NewsTestSupport.registerRoute();
    }

    private static Intent open(String link) {
        // The dispatch is made without a context, which is why a started screen needs
        // FLAG_ACTIVITY_NEW_TASK. getNextStartedActivity removes the intent it returns, so each
        // call sees only the launch from its own link, or null if none happened.
        Dispatcher.dispatch(link);
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    private static void opens(String link, Class<?> screen) {
        Intent intent = open(link);
        assertTrue(link + " opens a screen", intent != null);
        // The assert message is the link itself, so a failure names the route that opened the
        // wrong class.
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        // Only the NEW_TASK bit is tested; any other flags may be set as well.
        assertTrue(link + " in a new task", (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachActOpensItsScreenAndAnUnknownActNothing() {
        opens("native://news/?act=search", IFSearchActivity.class);
        opens("native://news/?act=information", IFCollectActivity.class);
        opens("native://news/?act=collect&title=我的资讯", IFCollectActivity.class);
        opens("native://news/?act=comment", IFCommentActivity.class);
        opens("native://news/?act=openchannel&pid=20", BaseFragmentLoadActivity.class);
        opens("native://news/?act=county&pid=20", IFCountyCategoryActivity.class);
        opens("native://news/?act=album&id=301&channel=14", IFAlbumActivity.class);
        // No news home is showing: index opens one on that channel.
        assertEquals("", IFBroadcastTagUtil.getInstance().getFromTag());
        // With no news home showing, act=index starts a new BaseFragmentLoadActivity instead of
        // switching a tab.
        opens("native://news/?act=index&channel=12", BaseFragmentLoadActivity.class);

        // An unknown act and a link with no act at all must both start nothing.
        assertNull(open("native://news/?act=nothing"));
        assertNull(open("native://news/"));
    }
}
