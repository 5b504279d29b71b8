/*
 * Feedback screen that collects a comment and a phone number, checks them and submits them through
 * HttpPersonalService. A tap on the send button runs the checks, which show a toast for the first
 * failed rule and store the trimmed inputs in the content and phoneNum fields. The submit step
 * then sends those values while a progress dialog is shown. On success a confirmation alert
 * appears, and tapping its button clears both inputs; on failure the server's error message is
 * shown as a toast.
 */
package com.synero.module.personal.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈 Activity
 */
public class SettingFeedbackActivity extends BaseWiseActivity {

    private Button mSend;
    private EditText mFeedback;
    private EditText mPhone;
    /**
     * Created in onCreate before init attaches the click listener, so it is set whenever a tap can
     * reach submitFeedback.
     */
    private HttpPersonalService service;

    /**
     * Both start as empty strings so the checks in the click handler never see null, even before
     * the first validation.
     */
    private String content = "";
    private String phoneNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback_activity);
        setTitleView("意见反馈");
        service = new HttpPersonalService();
        init();
    }

    //初始化布局，设置提交按钮监听
    private void init() {
        mFeedback = findViewById(R.id.setting_feedback_text);
        mPhone = findViewById(R.id.setting_feedback_phone);
        mSend = findViewById(R.id.send);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validation must run first because it is what fills content and phoneNum, which
                // the condition then reads.
                boolean valid = getUserFeedbackContext();
                if (valid && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(phoneNum)) {
                    // 将意见反馈信息提交到服务器端
                    submitFeedback(phoneNum, content);
                }
            }
        });
    }

    /**
     * 获取用户填写的意见反馈信息并提供相应的错误提示信息
     *
     * @return 填写内容是否有效
     */
    private boolean getUserFeedbackContext() {
        mFeedback = findViewById(R.id.setting_feedback_text);
        // Trimming makes whitespace-only input count as empty, so it fails the empty check.
        content = mFeedback.getText().toString().trim();
        mPhone = findViewById(R.id.setting_feedback_phone);
        phoneNum = mPhone.getText().toString().trim();
        // Accepts exactly 11 ASCII digits: "13800000000" passes, while "138 0000 0000" or
        // "+8613800000000" fails because inner spaces and "+" are not digits.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phoneNum);

        // The comment is checked before the phone, and each failure returns at once, so only one
        // toast appears per tap.
        if (content.equals("")) {
            showToast("请填写您的反馈意见");
            return false;
        } else if (content.length() > 500) {
            showToast("反馈意见最多输入500字");
            return false;
        }

        if (phoneNum.equals("")) {
            showToast("请填写您的手机号，便于我们与您联系");
            return false;
        } else if (!m.matches()) {
            showToast("请正确填写您的手机号，便于我们与您联系");
            return false;
        }
        return true;
    }

    private void submitFeedback(String tel, String content) {
        // Both callbacks dismiss this dialog, so it does not stay open after either outcome.
        showDialog();
        service.putFeedBack(TAG, tel, content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult data) {
                dismissDialog();
                AlertDialog.Builder ad = new AlertDialog.Builder(SettingFeedbackActivity.this);
                ad.setTitle("反馈成功");
                ad.setMessage("我们已收到您的反馈信息，感谢您的支持");
                ad.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The inputs are cleared only when the user confirms. Closing the
                                // alert another way leaves the submitted text in place.
                                mFeedback.setText("");
                                mPhone.setText("");
                            }
                        });
                ad.show();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                // The failure text comes straight from the ErrorMsg with no local fallback
                // message.
                showToast(error.msg);
            }
        });


    }

}
