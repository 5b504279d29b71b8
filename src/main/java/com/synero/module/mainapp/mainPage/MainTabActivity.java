/*
 * Hosts the app's five bottom tabs and swaps one fragment per tab into a shared container through
 * FragmentBaseController. onCreate logs startup, styles the tabs from remote config, shows the
 * home fragment, and then checks the tab named by the "select" extra. The RadioGroup listener set
 * in findView does all tab switching, so logging, status-bar style and lazy fragment creation
 * happen whenever a tab becomes checked, including when code checks it. In portrait, back returns
 * to the home tab first and then needs a second press within two seconds to exit; landscape hides
 * the tab bar.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.config.util.AppTabBarUtil;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.FragmentBaseController;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.fragment.LiveTabFragment;
import com.synero.module.mainapp.util.ExitAppUtil;
import com.synero.module.personpage.fragment.PersonPageLYOnlineFragment;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;
import com.synero.module.statusbar.base.CompatStatusBarActivity;
import com.synero.module.update.http.UpdateService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面tab
 */
public class MainTabActivity extends CompatStatusBarActivity {
    /**
     * Preference key under which the last launched version name is stored.
     */
    private static final String APP_VERSION = "version_code";
    /**
     * Static, so the double-press exit window is shared by every instance of this screen until the
     * timer clears it.
     */
    private static boolean isExit = false;
    private LinearLayout mLayoutBottom;
    private RadioGroup mTabLayoutBottom;
    /**
     * Holds the tab fragments under the tags "rbtn_1" to "rbtn_5"; this class adds each tag at
     * most once and afterwards only shows it by tag.
     */
    private FragmentBaseController fControl;
    private RadioButton rbtn_1;
    private RadioButton rbtn_2;
    private RadioButton rbtn_3;
    private RadioButton rbtn_4;
    private RadioButton rbtn_5;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbmain_tab_activity);
        Dispatcher.dispatch("native://nativestat/?act=startup&detail=1", getActivity());
        BindDeviceUtil.postBindDevice("1");
        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        // findView must run before the selection below, because setChecked only loads a tab
        // through the listener that findView registers.
        findView();
        // MainDispatch passes the asked tab (channel 1 to 5) as "select"; 0 or any other value keeps home.
        RadioButton[] tabs = {rbtn_1, rbtn_2, rbtn_3, rbtn_4, rbtn_5};
        int select = getIntent().getIntExtra("select", 0);
        // For select 3, tabs[2] is checked, which fires the listener to log the click, create
        // CCMainFragment and show it.
        if (select >= 1 && select <= tabs.length) {
            tabs[select - 1].setChecked(true);
        }

        // The current version name is saved only when it differs from the stored one, so the
        // preference always ends up holding the running version.
        if (!PreferenceUtil.getString(this.getContext(), APP_VERSION).equals(AppCenter.INSTANCE.appVersionName())) {
            PreferenceUtil.putString(this.getContext(), APP_VERSION, AppCenter.INSTANCE.appVersionName());
        }

        // The daily-login credit event is sent only for a logged-in user, once for each creation
        // of this screen.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }

        update();
    }

    private void update() {
        UpdateService updateService = new UpdateService();
        updateService.updataBackground(this);
    }


    private void findView() {
        rbtn_1 = findViewById(R.id.rbtn_1);
        rbtn_2 = findViewById(R.id.rbtn_2);
        rbtn_3 = findViewById(R.id.rbtn_3);
        rbtn_4 = findViewById(R.id.rbtn_4);
        rbtn_5 = findViewById(R.id.rbtn_5);
        mTabLayoutBottom = findViewById(R.id.tabLayout_bottom);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        // The controller is bound to the R.id.container view and this activity, so the fragments
        // for every tab share one container.
        fControl = FragmentBaseController.getInstance(R.id.container, this);

        // Tab icons come from the config list by position. A list of three entries styles rbtn_1
        // to rbtn_3 and leaves rbtn_4 and rbtn_5 as laid out; a null list styles none.
        if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content()!=null){
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=1){
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_1,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(0));
            }
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=2){
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_2,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(1));
            }
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=3){
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_3,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(2));
            }
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=4){
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_4,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(3));
            }
            if (ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=5){
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_5,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(4));
            }
        }

        //defalt first
        ImageUtil.getInstance().setGrayTextView(rbtn_1);
        ImageUtil.getInstance().setGrayTextView(rbtn_2);
        ImageUtil.getInstance().setGrayTextView(rbtn_3);
        ImageUtil.getInstance().setGrayTextView(rbtn_4);
        ImageUtil.getInstance().setGrayTextView(rbtn_5);
        // Only the home fragment is created up front; each other tab builds its fragment on first
        // selection in the listener.
        HomePageFragment pFragment = HomePageFragment.newInstance();
        fControl.addFragment(pFragment, "rbtn_1");
        fControl.showFragment("rbtn_1");

        // Every branch logs a click event with the tab's zero-based position and label, then
        // dispatches the same "eventlog" native stat with the label inside a JSON detail. It then
        // sets the status-bar style and shows the tab's fragment. The JSON is URL-encoded so it
        // can sit inside the query string of the native URL.
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_1) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn_1.getText().toString(), 0, "");
                    // Only the home tab uses the immersive bar with the configured colour; tabs 2
                    // to 5 switch to the non-immersive style.
                    setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                            URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "110",
                                    "1", "", rbtn_1.getText().toString() + "", ""))));
                    // Checking a button that is already checked raises no further change event, so
                    // this call does not re-enter the listener.
                    rbtn_1.setChecked(true);
                    fControl.showFragment("rbtn_1");

                    //页面切换时，停止播放视频
                    Jzvd.releaseAllVideos();
                } else if (checkedId == R.id.rbtn_2) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn_2.getText().toString(), 1, "");
                    setStatusBarNoImmersive();
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                            URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "110",
                                    "1", "", rbtn_2.getText().toString() + "", ""))));
                    // isAddByTag keeps to one LiveTabFragment for this screen, so a second visit
                    // reuses the fragment added on the first.
                    if (!fControl.isAddByTag("rbtn_2")) {
                        // Tab 2 is the live tab: live TV, VOD and the live web page (App_Host "live/v4/index").
                        LiveTabFragment pFragment = LiveTabFragment.newInstance();
                        fControl.addFragment(pFragment, "rbtn_2");
                    }
                    rbtn_2.setChecked(true);
                    fControl.showFragment("rbtn_2");

                } else if (checkedId == R.id.rbtn_3) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn_3.getText().toString(), 2, "");
                    setStatusBarNoImmersive();
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                            URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "110",
                                    "1", "", rbtn_3.getText().toString() + "", ""))));
                    if (!fControl.isAddByTag("rbtn_3")) {
                        CCMainFragment pFragment = CCMainFragment.newInstance(false,false,"");
                        fControl.addFragment(pFragment, "rbtn_3");
                    }
                    rbtn_3.setChecked(true);
                    fControl.showFragment("rbtn_3");
                } else if (checkedId == R.id.rbtn_4) {
                    //活动
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn_4.getText().toString(), 3, "");
                    setStatusBarNoImmersive();
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                            URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "110",
                                    "1", "", rbtn_4.getText().toString() + "", ""))));
                    if (!fControl.isAddByTag("rbtn_4")) {
                        ActivityMainFragment pFragment = ActivityMainFragment.newInstance(false, false);
                        fControl.addFragment(pFragment, "rbtn_4");
                    }
                    rbtn_4.setChecked(true);
                    fControl.showFragment("rbtn_4");
                } else if (checkedId == R.id.rbtn_5) {
                    StatisticsUtils.logClickEvent("homepage", "3", "0", rbtn_5.getText().toString(), 4, "");
                    setStatusBarNoImmersive();
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" +
                            URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "110",
                                    "1", "", rbtn_5.getText().toString() + "", ""))));
                    if (!fControl.isAddByTag("rbtn_5")) {
                        PersonPageLYOnlineFragment pFragment = PersonPageLYOnlineFragment.newInstance();
                        fControl.addFragment(pFragment, "rbtn_5");
                    }
                    rbtn_5.setChecked(true);
                    fControl.showFragment("rbtn_5");
                }
            }
        });
    }

    /**
     * 当手机横竖屏切换、键盘弹出或收回时，会调用此方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏后，隐藏底部选项栏
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            // Any orientation other than landscape, including an undefined one, shows the bar
            // again.
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first. When it reports that it handled the press,
        // for example by leaving full screen, the activity neither finishes nor goes back.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released when the screen is destroyed, so no video keeps running after the
        // tabs are gone.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape the key takes the default route, through which onBackPressed and the
            // video player receive it; in portrait this method always consumes it.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return super.onKeyDown(keyCode, event);
            } else {
                // From any other tab, back first returns to home; only back on the home tab starts
                // the double-press exit.
                if (!rbtn_1.isChecked()) {
                    fControl.showFragment("rbtn_1");
                    // Because the button was not yet checked, setChecked fires the listener, which
                    // logs a click and shows "rbtn_1" a second time.
                    rbtn_1.setChecked(true);
                } else {
                    exitBy2Click();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击两次返回按钮退出
     */
    private void exitBy2Click() {
        // Each first press schedules a new Timer that clears isExit on the timer's thread after
        // 2000 ms. A second press within two seconds exits, and a later press shows the toast
        // again.
        Timer tExit = null;
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        ExitAppUtil.exitApp();
    }

    private void addCredit() {
        Dispatcher.dispatch(
                "native://user/?act=creditsevents&app_id=" + "21400"
                        + "&event_code=" + "dailyLogin"
                        + "&obj_id=" + UserUtils.INSTANCE.getUid(), this.getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> back, Context context) {
                        try {
                            // The reply is read as a map under "response" holding a Double "score"
                            // and a String "note". A missing key, a null or another type throws
                            // and is caught, so no popup is shown.
                            Double score = (Double) ((Map) back.get("response")).get("score");
                            String note = (String) ((Map) back.get("response")).get("note");
                            // intValue truncates, so a score of 2.7 shows as 2, and 0.5 becomes 0,
                            // which shows nothing.
                            int creditScore = score.intValue();
                            if (creditScore != 0) {
                                CreditEventUtils.INSTANCE.showPop(MainTabActivity.this, 0l, note, String.valueOf(creditScore));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
