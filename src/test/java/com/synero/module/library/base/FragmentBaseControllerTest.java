/*
 * Checks FragmentBaseController's tab switching inside a BaseWiseActivity, and BaseFragment's
 * content view, using two TabFragments added under tags and shown in turn. The title set on the
 * activity must be the first child of the content view's parent. After each showFragment, only the
 * chosen fragment is not hidden, while both stay in the container.
 */
package com.synero.module.library.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.library.R;
import com.synero.module.library.widget.CommonTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main tabs' switching: each tag is added once and only the shown fragment is visible; a
 * BaseFragment has its layout right after setContentView in onCreate, and the page's title bar sits
 * above its content.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentBaseControllerTest {

    /**
     * Looks up a view of its content in onCreate, so the test can show that setContentView makes
     * the layout available before the fragment's view exists.
     */
    public static class TabFragment extends BaseFragment {
        View contentInOnCreate;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.library_loading_dialog);
            contentInOnCreate = getContentView().findViewById(R.id.library_loading_text);
        }
    }

    @Test
    public void showsOneTabFragmentAtATime() {
        BaseWiseActivity activity = Robolectric.buildActivity(BaseWiseActivity.class).setup().get();
        activity.setContentView(R.layout.library_fragment_load_activity);
        CommonTitle title = activity.setTitleView("标题");
        // Index 0 of the content's parent must be the title bar, placing it above the content.
        ViewGroup root = (ViewGroup) activity.getContentView().getParent();
        assertSame(title, root.getChildAt(0));

        FragmentBaseController controller = FragmentBaseController.getInstance(R.id.library_fragment_container, activity);
        TabFragment home = new TabFragment();
        controller.addFragment(home, "rbtn_1");
        controller.showFragment("rbtn_1");
        assertNotNull(home.contentInOnCreate);
        // The fragment's root view is the parent of the content view set in onCreate.
        assertSame(home.getContentView().getParent(), home.getView());

        // isAddByTag is false for a tag not yet added and true once it is.
        assertFalse(controller.isAddByTag("rbtn_2"));
        TabFragment other = new TabFragment();
        controller.addFragment(other, "rbtn_2");
        controller.showFragment("rbtn_2");
        assertTrue(controller.isAddByTag("rbtn_2"));
        assertTrue(home.isHidden());
        assertFalse(other.isHidden());

        controller.showFragment("rbtn_1");
        assertFalse(home.isHidden());
        assertTrue(other.isHidden());
        ViewGroup container = activity.findViewById(R.id.library_fragment_container);
        // Both fragments stay in the container, because switching hides a fragment and does not
        // remove it.
        assertTrue(container.getChildCount() == 2);
    }
}
