package com.synero.module.personpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonPageLYOnlineFragment extends BaseFragment {

    /**
     * The attached Bundle is empty and nothing in this class reads arguments, so the factory only
     * gives the fragment a non-null arguments object.
     */
    public static PersonPageLYOnlineFragment newInstance() {
        PersonPageLYOnlineFragment fragment = new PersonPageLYOnlineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All view fields are assigned in onCreate; resetView and the network callbacks dereference
     * them, so those must not run before onCreate has finished.
     */
    private ImageView iv_user_avatar;
    private TextView tv_nickname;
    private TextView tv_credit_number;
    private LinearLayout ll_invitation;
    private TextView tv_invitation_code;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_icon_4;
    private LinearLayout ll_icon_5;
    private LinearLayout ll_icon_6;
    private LinearLayout ll_icon_7;
    private LinearLayout ll_icon_8;
    private LinearLayout ll_icon_9;
    private LinearLayout ll_icon_10;
    private LinearLayout ll_icon_11;
    private LinearLayout ll_icon_12;
    private LinearLayout ll_icon_13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewTop and findViewIcon run, because both look views
        // up through getContentView().
        setContentView(R.layout.person_fragment_lyonline);
        findViewTop();
        findViewIcon();
    }

    private void findViewTop() {
        // 头像
        iv_user_avatar = getContentView().findViewById(R.id.iv_user_avatar);
        // Avatar and nickname open the same personal-data route; like most entries here, the tap
        // does nothing unless the inherited isLogin() check passes.
        iv_user_avatar.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });

        // 昵称
        tv_nickname = getContentView().findViewById(R.id.tv_nickname);
        tv_nickname.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });
        // 积分
        tv_credit_number = getContentView().findViewById(R.id.tv_credit_number);
        // The credit count in the header and tv_icon_1 below dispatch the same myCredit route.
        tv_credit_number.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        // 推广好友
        ll_invitation = getContentView().findViewById(R.id.ll_invitation);
        ll_invitation.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
            }
        });
        // The invitation code gets no listener; it is display-only and is filled by setViewData or
        // reset by resetView.
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
    }

    private void findViewIcon() {
        // 我的积分
        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        // 消息中心
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=message", getContext());
            }
        });
        // 我的账单
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=myBill", getContext());
            }
        });
        // 我的资讯
        ll_icon_4 = getContentView().findViewById(R.id.ll_icon_4);
        ll_icon_4.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://news/?act=information", getContext());
            }
        });
        ll_icon_5 = getContentView().findViewById(R.id.ll_icon_5);
        ll_icon_5.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://TV/?act=wddb", getContext());
            }
        });
        ll_icon_6 = getContentView().findViewById(R.id.ll_icon_6);
        ll_icon_6.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://TV/?act=wdds", getContext());
            }
        });
        ll_icon_7 = getContentView().findViewById(R.id.ll_icon_7);
        ll_icon_7.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://42600/?act=person", getContext());
            }
        });
        ll_icon_8 = getContentView().findViewById(R.id.ll_icon_8);
        ll_icon_8.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://42200/?act=person", getContext());
            }
        });
        ll_icon_9 = getContentView().findViewById(R.id.ll_icon_9);
        ll_icon_9.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://41300/?act=me", getContext());
            }
        });
        // 我的活动
        ll_icon_10 = getContentView().findViewById(R.id.ll_icon_10);
        ll_icon_10.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://activity/?act=my", getContext());
            }
        });
        // 意见反馈
        ll_icon_11 = getContentView().findViewById(R.id.ll_icon_11);
        ll_icon_11.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=feedback", getContext());
            }
        });
        // 账号安全
        ll_icon_12 = getContentView().findViewById(R.id.ll_icon_12);
        ll_icon_12.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });
        // 设置
        ll_icon_13 = getContentView().findViewById(R.id.ll_icon_13);
        // Settings is the only entry without an isLogin() guard, so it is the one route reachable
        // while logged out.
        ll_icon_13.setOnClickListener(v -> {
            Dispatcher.dispatch("native://user/?act=setting", getContext());
        });
    }

    /**
     * Called from onResume and from onHiddenChanged when the fragment becomes visible. The
     * logged-out branch overwrites every header view, so values from a previous session are not
     * left on screen after logout.
     */
    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            iv_user_avatar.setImageResource(R.drawable.personal_icon_user);
            tv_nickname.setText("登录/注册");
            tv_credit_number.setText("***积分");
            tv_invitation_code.setText("******");
        }
    }

    /**
     * Reads nickname, avatar and invite code back from UserUtils rather than from a response, so
     * it shows whatever updateInfo last stored. An avatar URL containing "noavatar_default" skips
     * image loading and uses the local drawable; a null avatar falls to the else branch.
     */
    private void setViewData() {
        setText(tv_nickname, UserUtils.INSTANCE.getNickName());
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            iv_user_avatar.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), iv_user_avatar, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Both requests are started back to back, and nothing orders their callbacks relative to each
     * other.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    // 获取用户基本信息
    private void getUserData() {
        // The dialog shown here is dismissed in both callbacks below. getUserState's failure
        // callback also calls dismissDialog, even though that request never shows one.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // The response is copied field by field into a UserInfoBean, which is serialized
                // to JSON for UserUtils.updateInfo; setViewData must come after that call to see
                // the new values. The vocation id is turned into a String by concatenation.
                UserInfoBean userInfo = new UserInfoBean();
                userInfo.setNickName(data.getNick_name());
                userInfo.setAvatar(data.getAvatar());
                userInfo.setBirthday(data.getBirthday());
                userInfo.setGender(data.getGender());
                userInfo.setVocation_id(data.getVocation_id() + "");
                userInfo.setRealname(data.getReal_name());
                userInfo.setIdcard(data.getIdcard());
                userInfo.setInvite_code(data.getInvite_code());
                userInfo.setFrom_invite_code(data.getFrom_invite_code());
                userInfo.setHas_group(data.has_group);
                userInfo.setGroups(data.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfo));
                setViewData();
                // Credit is not stored in UserUtils; it goes straight to the view with a suffix,
                // e.g. a credit of 120 displays as "120 积分".
                setText(tv_credit_number, data.getCredit() + " 积分");
                dismissDialog();

            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus response) {
                // Only ischeck == 1 stores the phone number and flag "1". Any other value stores
                // "0" and leaves the previously stored phone number untouched.
                if (response.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(response.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // On failure the stored mobile flags keep their previous values.
                dismissDialog();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refresh only when the fragment is being shown; hiding it triggers nothing.
        if (!hidden) {
            resetView();
        }
    }

    // ####################################################数据统计##############################################################

    @Override
    public void onResume() {
        super.onResume();
        // Running resetView on every resume means returning from another screen, such as a login
        // page, re-fetches or resets the header.
        resetView();
        // The in time is keyed by TAG; onPause reads it back under the same key to build the visit
        // log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        // The credit event is dispatched on every logged-in resume; whether a popup appears
        // depends only on the score in the reply.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The log bean is built positionally: the unique_id, app id "21400", the in/out/stay times
        // recorded under TAG, the referring dispatch, the dispatch set in onResume, and the page
        // title "个人中心". The remaining slots are empty strings.
        NativeStatVisitLogBean visitLogBean = new NativeStatVisitLogBean(unique_id + "", "21400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "个人中心", "", "", "", "", "");
        // The JSON is URL-encoded so it can sit inside the detail query parameter; the
        // one-argument URLEncoder.encode uses the platform default charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog" + "&detail=" + URLEncoder.encode(JSONUtils.toJson(visitLogBean)));
        // Clears the dispatch set in onResume once it has been written into the log.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    // ####################################################积分设置##############################################################
    private void addCredit() {
        // The current user's uid is sent as obj_id with the fixed app id 21400 and the event code
        // dailyLogin.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                try {
                    // The reply is expected to hold a "response" map with a Double score and a
                    // String note. A missing key or a different type throws and is caught below,
                    // so no popup appears.
                    Double score = (Double) ((Map) hashMap.get("response")).get("score");
                    String note = (String) ((Map) hashMap.get("response")).get("note");
                    // intValue truncates toward zero, so 5.0 shows a popup with "5", while 0.4
                    // becomes 0 and shows none.
                    int scoreValue = score.intValue();
                    if (scoreValue != 0) {
                        // The popup is anchored to the fragment's own activity, not to the context
                        // passed into onBack.
                        CreditEventUtils.INSTANCE.showPop(PersonPageLYOnlineFragment.this.getActivity(), 0L, note, String.valueOf(scoreValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
