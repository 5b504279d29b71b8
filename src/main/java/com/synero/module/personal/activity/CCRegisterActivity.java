/*
 * Registers a new account from a phone number, SMS code, password, nickname and optional
 * invitation code. Text watchers enable the code and next buttons as fields fill in. Tapping next
 * runs attemptRegister, which validates locally; requestServer then checks the SMS code with the
 * server, and only a result code of 0 leads on to doRegister. doRegister creates the account,
 * stores the tokens and profile, notifies the login listener and finishes with a result. Sending a
 * code starts a PersonalCountTime on the code button, which onDestroy cancels.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

public class CCRegisterActivity extends BaseWiseActivity {
    /**
     * Set to the activity's toString() in onCreate, so each instance has its own value; it is
     * passed as the first argument to every HttpPersonalService call.
     */
    public String TAG;
    private TextView tv_regist_privacy, tv_regist_user;
    private EditText et_mobile;
    private Button btn_code;
    private EditText et_code, et_yaoqing;
    private Button btn_next;
    private Animation shake;
    private CheckBox mCheckBox;
    /**
     * Null until a code send succeeds and the countdown is created, which is why onDestroy checks
     * it before cancelling.
     */
    private PersonalCountTime mMyCountTime = null;
    private Context mContext = this;
    private HttpPersonalService service = new HttpPersonalService();
    /**
     * mobileStr and verifycodeStr are rewritten by registerBtnEnable on every keystroke and again
     * by attemptRegister and getCheckCode, so doRegister sends whatever was stored last.
     * usernameStr always holds the same phone number as mobileStr.
     */
    private String usernameStr, mobileStr, verifycodeStr, yaoqingStr;
    private EditText etPwd, etNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = toString();
        setContentView(R.layout.cc_register_activity);

        setTitleView("注册");

        // Played on whichever field first fails validation in attemptRegister.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        initView();
    }

    private void initView() {
        tv_regist_privacy = findViewById(R.id.tv_regist_privacy);
        tv_regist_user = findViewById(R.id.tv_regist_user);
        final ImageView iconMoible = findViewById(R.id.icon_mobile);
        final ImageView iconCode = findViewById(R.id.icon_code);
        final ImageView iconYaoqing = findViewById(R.id.icon_yaoqing);

        et_mobile = findViewById(R.id.et_mobile);
        btn_code = findViewById(R.id.btn_code);
        et_code = findViewById(R.id.et_code);

        et_yaoqing = findViewById(R.id.et_yaoqing);
        btn_next = findViewById(R.id.btn_next);
        etPwd = findViewById(R.id.et_pwd);
        etNickName = findViewById(R.id.et_nickname);

        // Mobile watcher: the icon turns black for non-empty input and gray for empty. The code
        // button is enabled only at exactly 11 characters and only while its label does not
        // contain 重试, which is one of the strings handed to PersonalCountTime. For example, 10
        // digits leave it disabled, the 11th enables it, and a 12th disables it again.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    if (s.length() == 11 && !btn_code.getText().toString().contains("重试")) {
                        btn_code.setEnabled(true);
                    } else {
                        btn_code.setEnabled(false);
                    }
                    btn_next.setEnabled(registerBtnEnable());
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                    // An empty phone field disables next directly, without calling
                    // registerBtnEnable.
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The code, password and nickname watchers only recompute whether next is enabled; the
        // invitation field is not part of that check.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The invitation code is optional, so its watcher only swaps the icon and never touches
        // the next button.
        et_yaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // If APP_ONLY_BROWSE is true, the box starts unchecked and each toggle writes both
        // preferences with opposite values. Otherwise it starts checked with no listener, so
        // unchecking it changes no preference but still blocks registration in attemptRegister.
        mCheckBox = findViewById(R.id.bind_checkbox);
        if (PreferenceUtil.getBoolean(getContext(), "APP_ONLY_BROWSE", false)) {
            mCheckBox.setChecked(false);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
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
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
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

    /**
     * Returns true only when the trimmed phone, code, password and nickname are all non-empty,
     * e.g. a phone and code but a blank nickname gives false. As a side effect it overwrites
     * mobileStr and verifycodeStr.
     */
    private boolean registerBtnEnable() {
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        String pwdStr = etPwd.getText().toString().trim();
        String nicknameStr = etNickName.getText().toString().trim();
        return !(mobileStr.isEmpty() || verifycodeStr.isEmpty() || pwdStr.isEmpty() || nicknameStr.isEmpty());
    }

    /**
     * Checks run in a fixed order: phone format, then a non-empty code, then Util.isPassword. Only
     * the first failure is reported. A password failure shows the field's own hint text as the
     * message. The terms checkbox is checked only after all the fields pass.
     */
    private void attemptRegister() {
        usernameStr = et_mobile.getText().toString().trim();
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        yaoqingStr = et_yaoqing.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            focusView = et_mobile;
            cancel = true;
        } else if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            focusView = et_code;
            cancel = true;
        } else if (!Util.isPassword(etPwd.getText().toString().trim())) {
            showToast(etPwd.getHint().toString());
            focusView = etPwd;
            cancel = true;
        }
        // focusView is non-null here, because every branch that sets cancel also sets it.
        if (cancel) {
            // 有未正确填写的项
            focusView.requestFocus();
            focusView.startAnimation(shake);
        } else if (!mCheckBox.isChecked()) {
            showToast("请先同意服务条款再进行注册");
        } else {
            requestServer();
        }
    }

    /**
     * 注册用户
     */
    private void doRegister() {
        // Password, invitation and nickname are read from the views again here, while username,
        // mobile and code come from the fields stored by attemptRegister; this local yaoqingStr
        // hides the field of the same name.
        String pwdStr = etPwd.getText().toString().trim();
        String yaoqingStr = et_yaoqing.getText().toString().trim();
        String nicknameStr = etNickName.getText().toString().trim();
        service.registerUser(TAG, usernameStr, mobileStr, pwdStr, nicknameStr,
                verifycodeStr, yaoqingStr, new CallBack<LoginData>() {
                    @Override
                    public void onSuccess(LoginData loginData) {
                        showToast("注册成功");
                        // This dismisses the dialog that requestServer opened and left showing
                        // across both requests.
                        dismissDialog();
                        /**
                         * 注册成功后，绑定设备，一起上报
                         */
                        BindDeviceUtil.postBindDevice();

                        // The profile is copied into a UserInfo, serialized with JSONUtils and
                        // saved through UserUtils. mobilecheck is turned into a string by
                        // concatenating it with an empty string.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setOpenid(loginData.profile.openid);
                        userInfo.setNickName(loginData.profile.nick_name);
                        userInfo.setMobile(loginData.profile.mobile);
                        userInfo.setMobilecheck(loginData.profile.mobilecheck+"");
                        userInfo.setUid(loginData.profile.uid);
                        // The access token, its secret and the refresh token from the response are
                        // stored in the app config.
                        AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
                        AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);
                        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfo));
                        UserUtils.INSTANCE.setPhoneNumber(mobileStr);
                        // extra is saved only when the response includes it, so an older value is
                        // not overwritten with null.
                        if (loginData.extra != null) {
                            UserUtils.INSTANCE.setExtra(loginData.extra);
                        }
                        // The global login listener, if one is set, receives 0 on success; the
                        // failure path sends it 1.
                        if (null != PalauApplication.mApplication.mLoginListener) {
                            PalauApplication.mApplication.mLoginListener.loginStatusListener(0);
                        }
                        //注册成功
                        Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());

                        // The caller gets RESULT_OK with isRegist set to true, so it can tell a
                        // registration apart from other results.
                        Intent intent = new Intent();
                        intent.putExtra("isRegist", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        // On failure the listener gets 1, the server's message is shown, and the
                        // screen stays open so the user can retry.
                        if (null != PalauApplication.mApplication.mLoginListener) {
                            PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                        }
                        showToast(errorMsg.msg);
                        dismissDialog();
                    }
                });
    }

    /**
     * 隐私规范
     */
    private void bindUrlRules() {
        // The page URL is built from HostConstant.Api_Host, with the palau_share=0 query passed as
        // written, and opened through Dispatcher like the terms link below.
        String url = HostConstant.Api_Host + "static/html/privacy.html?palau_share=0";
        Dispatcher.dispatch(url,getContext());
    }

    /**
     * 用户规范
     */
    private void bindUrlUserRules() {
        String url = HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0";
        Dispatcher.dispatch(url,getContext());
    }

    /**
     * The progress dialog opens before the code is verified. A result code of 0 chains straight
     * into doRegister with the dialog still showing. Any other code, or a network failure, shows
     * the message and dismisses the dialog.
     */
    private void requestServer() {
        showDialog("正在为您注册，请稍候...");
        service.verifyCode(TAG, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                if (dataResult.getCode() == 0) {
                    doRegister();
                } else {
                    showToast(dataResult.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * A malformed phone stops here with a toast. Otherwise the button is disabled before the
     * request, so repeated taps cannot send duplicate codes while one is pending. The string "1"
     * is passed as the third argument to sendCode.
     */
    private void getCheckCode() {
        mobileStr = et_mobile.getText().toString().trim();
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        btn_code.setEnabled(false);
        service.sendCode(TAG, mobileStr, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                // Result code 21006 shows the server's message and re-enables the button. Every
                // other code, not only 0, starts a 60000 ms countdown ticking every 100 ms and
                // hides the keyboard.
                if (dataResult.getCode() == 21006) {
                    showToast(dataResult.getMessage());
                    btn_code.setEnabled(true);
                } else {
                    mMyCountTime = new PersonalCountTime(mContext, 60 * 1000, 100, btn_code, "重新获取", "重试", null, false);
                    mMyCountTime.start();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btn_code.getWindowToken(), 0);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A network failure re-enables the button so the user can ask again, then shows
                // the error message.
                if (btn_code != null) {
                    btn_code.setEnabled(true);
                }
                showToast(errorMsg.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled so its ticks stop updating btn_code after the screen is
        // destroyed.
        if (mMyCountTime != null) {
            mMyCountTime.cancel();
        }
    }
}
