/*
 * Shows one fragment full-screen: it looks the fragment up in LoadFragmentUtil by the
 * "fragmentTAG" extra and adds it into the container under that tag.
 */
package com.synero.module.library.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.synero.module.library.R;
import com.synero.module.library.util.LoadFragmentUtil;

/**
 * 整页显示一个 Fragment：取 "fragmentTAG" 对应的、先用 LoadFragmentUtil.addFragmentByTag 登记的 Fragment
 */
public class BaseFragmentLoadActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_fragment_load_activity);
        // On recreation the fragment manager restores the fragment by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String tag = getIntent().getStringExtra("fragmentTAG");
        Fragment fragment = LoadFragmentUtil.getInstance().getFragmentByTag(tag);
        // When the lookup returns no fragment, there is nothing to show, so the activity closes.
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.library_fragment_container, fragment, tag)
                .commit();
    }
}
