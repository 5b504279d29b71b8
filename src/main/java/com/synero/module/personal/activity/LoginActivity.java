/*
 * Runs the sign-in screen. It validates the account and password fields, sends them through
 * HttpPersonalService, and on success stores the profile and tokens in the UserUtils and AppCenter
 * singletons before closing. A social sign-in path asks UMShareAPI for the chosen platform's user
 * data and hands its uid and token to the same service's third-party login. Registration is
 * delegated either to a dispatched native route or to CCRegisterActivity, whose result comes back
 * through onActivityResult. Full logins through loginSuccess, accepted registrations and the title
 * back button all report through onLoginFinished, which broadcasts a refresh on success and
 * answers any Dispatcher callback named by the launching intent's callBackId extra.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseWiseActivity implements View.OnClickListener {

    private EditText username;
    private EditText password;
    private Button login;
    private Button register;
    private Animation shake;
    /**
     * One service instance serves both the password login and the third-party login; each request
     * is tagged with the activity's TAG.
     */
    private HttpPersonalService service = new HttpPersonalService();

    private TextView tv_regist_privacy;

    private TextView tv_regist_user;

    private CheckBox mCheckBox;

    private LinearLayout llotherPerson;

    /**
     * Each icon's visibility is driven by the flags in the person.json asset inside initView.
     */
    private ImageView login_weixin, login_sina, login_qq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The title is created with empty text; only its background and left icon are customised.
        CommonTitle title = setTitleView("");
        title.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
        title.setLeftImageBg(R.drawable.personal_btn_cancle);
        // initView calls findViewById, so it must run after setContentView has inflated the
        // layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        llotherPerson = findViewById(R.id.llotherPerson);
        login_weixin = findViewById(R.id.login_weixin);
        login_sina = findViewById(R.id.login_sina);
        login_qq = findViewById(R.id.login_qq);

        // If the asset cannot be read or parsed, the catch hides the whole third-party container
        // and leaves the individual icons at their layout defaults.
        try {
            String otherLoginType = FileUtils.readAssetFile("person.json");
            PersonConfig personConfig = JSONUtils.fromJson(otherLoginType, PersonConfig.class);
            llotherPerson.setVisibility(personConfig.isOtherLogin() ? View.VISIBLE : View.GONE);
            login_weixin.setVisibility(personConfig.isOtherLogin_wx() ? View.VISIBLE : View.GONE);
            login_sina.setVisibility(personConfig.isOtherLogin_sina() ? View.VISIBLE : View.GONE);
            login_qq.setVisibility(personConfig.isOtherLogin_qq() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            llotherPerson.setVisibility(View.GONE);
            e.printStackTrace();
        }

        username = findViewById(R.id.login_username);
        // The hint is changed only when the configured city id equals "320598"; the same
        // comparison picks the registration route in onClick.
        if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            username.setHint("手机号/用户名");
        }
        password = findViewById(R.id.login_password);
        ImageView user_icon = findViewById(R.id.user_icon);
        ImageView iconUser = findViewById(R.id.icon_user);
        ImageView iconPassword = findViewById(R.id.icon_password);
        // Enables the login button once the account has at least 1 character and the password at
        // least 6. For example, with account "a", typing a fifth password character leaves it
        // disabled and the sixth enables it. The watcher reads the login field, which is only
        // assigned further down in initView; this works because the callback runs on later edits,
        // after initView has finished.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon swaps between black and gray to show whether the field holds any text.
                if (s.length() > 0) {
                    iconUser.setImageResource(R.drawable.personal_icon_user_black);
                    if (s.length() >= 1 && password.length() >= 6) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    iconUser.setImageResource(R.drawable.personal_icon_user_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the account watcher with the lengths swapped: password at least 6
                // characters, account at least 1.
                if (s.length() > 0) {
                    iconPassword.setImageResource(R.drawable.personal_icon_password_black);
                    if (s.length() >= 6 && username.length() >= 1) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    iconPassword.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        login = findViewById(R.id.login_login);
        login.setOnClickListener(this);
        register = findViewById(R.id.login_register);
        register.setOnClickListener(this);
        // The shake animation is played on whichever field fails the emptiness check in onClick.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        findViewById(R.id.personal_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset replaces this screen, which closes without calling
                // onLoginFinished, so a caller waiting on callBackId gets no answer from this
                // path.
                Intent intent = new Intent(LoginActivity.this, PersonalPasswordReset.class);
                startActivity(intent);
                finish();
            }
        });

        tv_regist_privacy = findViewById(R.id.tv_regist_privacy);
        tv_regist_user = findViewById(R.id.tv_regist_user);

        mCheckBox = findViewById(R.id.bind_checkbox);
        // When APP_ONLY_BROWSE is set, the terms box starts unchecked and every toggle is written
        // back to preferences. Otherwise it starts checked with no listener attached, so later
        // toggles only affect the check in onClick.
        if (PreferenceUtil.getBoolean(getContext(), "APP_ONLY_BROWSE", false)) {
            mCheckBox.setChecked(false);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking the box leaves browse-only mode and marks the policy as shown;
                        // unchecking sets both flags back the other way.
                        PreferenceUtil.putBoolean(getContext(), "APP_ONLY_BROWSE", false);
                        PreferenceUtil.putBoolean(getContext(), "APP_Policy_Show_ed", true);
                    } else {
                        PreferenceUtil.putBoolean(getContext(), "APP_ONLY_BROWSE", true);
                        PreferenceUtil.putBoolean(getContext(), "APP_Policy_Show_ed", false);
                    }
                }
            });
        } else {
            mCheckBox.setChecked(true);
        }

        tv_regist_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });

        tv_regist_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });
    }

    private void bindUrlRules() {
        // Both agreement pages are built on Api_Host with palau_share=0 and opened through the
        // Dispatcher rather than by an intent from this activity.
        String url = HostConstant.Api_Host + "static/html/privacy.html?palau_share=0";
        Dispatcher.dispatch(url, getContext());
    }

    private void bindUrlUserRules() {
        String url = HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0";
        Dispatcher.dispatch(url, getContext());
    }


    @Override
    public void onClick(View v) {
        // Checks run in this order: empty account, empty password, unchecked terms box, and only
        // then the network login with trimmed values. The trim matters because the watcher counts
        // raw length; six spaces enable the button, but they trim to empty and produce the
        // empty-password toast.
        if (v.getId() == R.id.login_login) {
            if (username.getText().toString().trim().equals("")) {
                showToast("账号不能为空");
                username.requestFocus();
                username.startAnimation(shake);
            } else if (password.getText().toString().trim().equals("")) {
                showToast("密码不能为空");
                password.requestFocus();
                password.startAnimation(shake);
            } else if (!mCheckBox.isChecked()) {
                showToast("请先同意服务条款再进行登录");
            } else {
                login(username.getText().toString().trim(), password.getText().toString().trim());
            }
        } else if (v.getId() == R.id.login_register) {
            // For city id "320598" registration goes through a native dispatch route. Its callback
            // treats a "response" of "1" as a completed login; appending "" turns a null value
            // into "null", which fails the comparison.
            if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                Dispatcher.dispatch("native://homePage/?act=register", getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        if (result.containsKey("response") && TextUtils.equals("1", (result.get("response") + ""))) {
                            onLoginFinished(true);
                            finish();
                        }
                    }
                });
            } else if ("371300".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                Intent intent = new Intent(LoginActivity.this, CCRegisterActivity.class);
                startActivityForResult(intent, 120);
            } else {
                Intent intent = new Intent(LoginActivity.this, CCRegisterActivity.class);
                startActivityForResult(intent, 120);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 120 is the request code both register activities are started with in onClick. Only a
        // result carrying "isRegist" true counts as a login. Any other result leaves this screen
        // open with nothing reported.
        if (resultCode == RESULT_OK && requestCode == 120) {
            if (data != null) {
                if (data.getBooleanExtra("isRegist", false)) {
                    // PersonalConstant.isNeedIDCheck decides whether a successful registration
                    // first offers identity verification. The dialog is not cancelable, so the
                    // user must choose one of its two buttons.
                    if (PersonalConstant.isNeedIDCheck) {
                        IosAlertDialog dialog = new IosAlertDialog(getContext());
                        dialog.builder();
                        dialog.setCancelable(false);
                        dialog.setMsg("是否立即进入实名认证？");
                        dialog.setNegativeButton("暂不认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onLoginFinished(true);
                                finish();
                            }
                        });

                        dialog.setPositiveButton("立即认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "native://verify?act=index";
                                // Verification is dispatched, and then onLoginFinished and finish
                                // run straight away without waiting for the dispatch callback.
                                Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> result, Context context) {
                                        if (result.containsKey("response")) {
                                            TextUtils.equals("1", (result.get("response") + ""));
                                        }
                                    }
                                });
                                onLoginFinished(true);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        onLoginFinished(true);
                        finish();
                    }
                }
            }
        }
        // super runs for every request and result code, including ones this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void login(final String username, final String password) {
        // The progress dialog opened here is dismissed on every callback path below.
        showDialog("正在为您登录，请稍候...");
        service.login(TAG, username, password, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                // A null result or a non-zero code ends the attempt, showing the server message
                // when there is a result to read it from.
                if (result == null || result.getCode() != 0) {
                    if (result != null) {
                        showToast(result.getMessage());
                    }
                    dismissDialog();
                    return;
                }

                dismissDialog();
                // A zero code is treated as a login only when the message is empty; a zero code
                // with a message shows that message and stays on this screen.
                if (TextUtils.isEmpty(result.getMessage())) {
                    LoginData userInfo = result.getData();
                    // A mobilecheck of 1 completes the login. Any other value stores the profile
                    // fields and tokens one by one, then hands over to PersonalMobileBundActivity
                    // with type 2 to bind a phone number. That path neither notifies the login
                    // listener nor calls onLoginFinished.
                    if (userInfo.profile.getMobilecheck() == 1) {
                        loginSuccess(userInfo);
                    } else {
                        UserUtils.INSTANCE.setOpenid(userInfo.profile.openid);
                        UserUtils.INSTANCE.setUid(userInfo.profile.uid);
                        UserUtils.INSTANCE.setNickName(userInfo.profile.nick_name);
                        UserUtils.INSTANCE.setPhoneNumber(userInfo.profile.mobile);
                        UserUtils.INSTANCE.setAvatar(userInfo.profile.avatar);
                        UserUtils.INSTANCE.setMobileCheck(userInfo.profile.mobilecheck + "");
                        UserUtils.INSTANCE.setExtra(userInfo.extra);
                        AppCenter.INSTANCE.appConfig().setAccessToken(userInfo.access_token);
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(userInfo.access_token_secret);
                        AppCenter.INSTANCE.appConfig().setRefreshToken(userInfo.refresh_token);
                        Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        finish();
                        // The transition override comes right after finish so the close uses these
                        // animations.
                        overridePendingTransition(R.anim.personal_back_in, R.anim.personal_back_left_out);
                    }
                } else {
                    dismissDialog();
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Status 1 tells the application-wide login listener that the attempt failed;
                // loginSuccess sends 0.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                }
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }

    private void loginSuccess(LoginData userInfo) {
        LogUtils.i("Login info", "UserInfo = " + userInfo.toString());
        // The profile is copied into a UserInfo, serialised to JSON for UserUtils, and the three
        // tokens are saved in the app config. Both the password and the third-party logins end
        // here.
        UserInfo info = new UserInfo();

        info.setOpenid(userInfo.profile.openid);
        info.setUid(userInfo.profile.uid);
        info.setNickName(userInfo.profile.nick_name);
        info.setMobile(userInfo.profile.mobile);
        info.setAvatar(userInfo.profile.avatar);
        info.setMobilecheck(userInfo.profile.mobilecheck + "");

        AppCenter.INSTANCE.appConfig().setAccessToken(userInfo.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(userInfo.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(userInfo.refresh_token);
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
        UserUtils.INSTANCE.setExtra(userInfo.extra);
        // Identity data is optional. Any exception while reading it is printed and swallowed, so
        // the login still completes.
        try {
            if (userInfo.getAuth() != null)
                UserUtils.INSTANCE.setIdentity(userInfo.getAuth().getIdentity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PalauApplication.mApplication.mLoginListener != null) {
            PalauApplication.mApplication.mLoginListener.loginStatusListener(0);
        }
        // The device is bound only after the tokens and profile above have been stored.
        BindDeviceUtil.postBindDevice();
        showToast("登录成功");
        dismissDialog();
        onLoginFinished(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void viewBack() {
        onLoginFinished(false);
        super.viewBack();
    }

    /**
     * Only a true result sends the refresh broadcast. The Dispatcher callback, if any, receives
     * "response" as "1" or "0" either way.
     */
    private void onLoginFinished(Boolean result) {
        if (result) {
            Intent intent = new Intent();
            intent.setAction("Action_SubscriptionFragment_Refresh");
            sendBroadcast(intent);
        }
        String callBackId = getIntent().getStringExtra("callBackId");
        // A null or empty callBackId means no caller is waiting, so nothing is reported.
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("response", result ? "1" : "0");
                callBack.onBack(data, LoginActivity.this);
            }
        }
    }

    /**
     * QQ登录
     */
    public void loginQQ(View view) {
        // Each social button checks connectivity first and only then starts OAuth for its
        // platform.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.QQ);
        } else
            showToast("网络不可用，不能进行微博认证");

    }

    public void loginSina(View view) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.SINA);
        } else
            showToast("网络不可用，不能进行微博认证");
    }

    public void loginWeiXin(View view) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.WEIXIN);
        } else
            showToast("网络不可用，不能进行微博认证");
    }


    private void doOauth(final SHARE_MEDIA platform) {
        // getPlatformInfo runs the platform authorisation. onStart opens the progress dialog, and
        // each of the three ending callbacks closes it.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissDialog();
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissDialog();
                // Each platform is mapped to the type code the service expects: SINA 1, QQ 7,
                // WEIXIN 6. Another platform skips the login, yet still shows the success toast.
                if (platform == SHARE_MEDIA.SINA) {
                    loginThreeType(1, data.get("uid"), data.get("name"), data.get("accessToken"));

                } else if (platform == SHARE_MEDIA.QQ) {
                    loginThreeType(7, data.get("uid"), data.get("name"), data.get("accessToken"));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    loginThreeType(6, data.get("uid"), data.get("name"), data.get("accessToken"));
                }
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissDialog();
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                showDialog();
            }
        });
    }

    private void loginThreeType(final int type, final String usid, final String nick_name, final String token) {
        // The dialog is opened again here, since the OAuth callback has already dismissed its own.
        showDialog();
        service.loginThree(TAG, usid, token, type, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                dismissDialog();
                // Code 21021 sends the third-party uid, name, token and type to
                // PersonalMobileBundActivity with type 1 (the password path uses 2) and closes
                // this screen.
                if (result.getCode() == 21021) {
                    Intent intent = new Intent(LoginActivity.this, PersonalMobileBundActivity.class);

                    intent.putExtra("is_3_register", "yes");
                    intent.putExtra("usid_3", usid);
                    intent.putExtra("nick_name_3", nick_name);
                    intent.putExtra("token_3", token);
                    intent.putExtra("type_3", type);

                    intent.putExtra("type", 1);

                    LoginActivity.this.startActivity(intent);
                    finish();
                } else if (result.getCode() == 0 && result.getData() != null) {
                    Constant.loginType = type;
                    loginSuccess(result.getData());
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // A network failure reports status 1 to the login listener, just as the password
                // login does.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                }
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }
}
