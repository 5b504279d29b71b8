/*
 * Activity that MainDispatch opens for the "tips" action; it adds nothing to BaseWiseActivity.
 */
package com.synero.module.mainapp.mainPage;

import com.synero.module.library.base.BaseWiseActivity;

public class HomePageTipsActivity extends BaseWiseActivity {
}
