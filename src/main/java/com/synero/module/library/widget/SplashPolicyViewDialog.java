/*
 * Builds and shows a non-cancelable consent dialog with a title, a policy summary and a line of
 * text holding two tappable links. The links open the user-agreement and privacy pages in
 * WebNormalActivity. builder inflates the layout and creates the Dialog. setBtn_Right and
 * setBtn_Left then replace the default button handlers, and show fills in the texts and displays
 * the dialog. The buttons record the user's choice through PreferenceUtil: once set by
 * setBtn_Right, the right one marks the policy as shown, and the left one turns on browse-only
 * mode.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synero.module.framework.R;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebNormalActivity;

/**
 * 使用隐私政策对话框
 * 
 */
public class SplashPolicyViewDialog {

    private Context context;

    private Dialog dialog;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_full_title;

    private Button btn_left, btn_right;

    private String title, content;


    /**
     * Falls back to a built-in title when the given title is null or empty, and likewise to a
     * built-in body that inserts the app name from AppCenter.
     */
    public SplashPolicyViewDialog(Context mContext, String title, String content) {
        context = mContext;
        if (!TextUtils.isEmpty(title))
            this.title = title;
        else
            this.title = "用户协议和隐私政策概要";
        if (!TextUtils.isEmpty(content))
            this.content = content;
        else
            this.content = "欢迎使用" + AppCenter.INSTANCE.appName() + "！" +
                    "在您使用" +
                    AppCenter.INSTANCE.appName() + "之前，请认真阅读并了解我们的《用户协议》和《隐私政策》。\n" +
                    "如您选择仅浏览模式，我们将仅为您提供" + AppCenter.INSTANCE.appName() + "的浏览功能，包括新闻资讯内容展示、推送、阅读、分享。\n" +
                    "为提供上述服务，我们可能会获取及使用您的设备信息。" +
                    "同时，我们可能在您使用相关功能或服务时，需要在您的设备中开启特定的访问权限，" +
                    "以实现这些权限所设计功能可以正常使用，包括：\n" +
                    "1、在您开启网络权限后，可实现使用网络浏览" + AppCenter.INSTANCE.appName() + "内容；\n" +
                    "2、在您开启系统通知权限后，我们可以向您发送通知；\n" +
                    "3、在您开启位置权限后，您允许我们获取您的位置信息，以便您了解更多本地的资讯；\n" +
                    "4、在您开启相机权限后，您允许我方访问相机，以便使您可以拍摄上传照片或视频；\n" +
                    "5、在您开启麦克风权限后，您允许我方访问麦克风，以便使您可以使用录音功能；\n" +
                    "6、在您开启存储权限后，您允许我们进行缓存以提升您的浏览视频、资讯内容的体验；\n" +
                    "7、在您开启应用内安装其他应用权限后，您允许我方进行相关功能应用内升级，提高升级浏览使用体验；\n" +
                    "8、在您开启设备信息权限后，您允许我们获取您的设备信息以作为您设备的唯一性标识，以便向您提供更契合您需求的页面展示和推荐个性化内容、了解用户画像、了解产品适配性、识别异常状态。（更多详细信息请参阅隐私政策。）\n" +
                    "上述权限均不会默认开启，我们会在相关的应用场景中向您申请，只有经过您明示授权才会开启、在实现功能或服务时使用，" +
                    "不会在功能或服务不需要时而通过您授权的权限收集信息。";
    }

    /**
     * Must run before the button setters and show, which use the views and Dialog assigned here;
     * each call inflates a fresh layout and replaces the Dialog.
     */
    public SplashPolicyViewDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_policy_dialog, null);

        // 获取自定义Dialog布局中的控件
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_full_title = view.findViewById(R.id.tv_full_title);

        btn_right = view.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default right-button action only closes the dialog, without storing any
                // flag.
                dialog.dismiss();
            }
        });
        btn_left = view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean(context, "APP_ONLY_BROWSE", true);
                // performClick runs whatever listener btn_right holds at click time, so after
                // setBtn_Right alone the left button also sets the policy flag and calls that
                // listener.
                btn_right.performClick();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Not cancelable, so a back press or an outside tap leaves it open, and within this class
        // only a button handler dismisses it.
        dialog.setCancelable(false);

        return this;
    }

    public SplashPolicyViewDialog setBtn_Right(final View.OnClickListener listener) {
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the listener runs, so the listener can already read
                // it.
                PreferenceUtil.putBoolean(context, "APP_Policy_Show_ed", true);
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public SplashPolicyViewDialog setBtn_Left(final View.OnClickListener listener) {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored user info and then sets browse-only mode, both before the caller's
                // listener runs and the dialog closes.
                UserUtils.INSTANCE.clearInfo();
                PreferenceUtil.putBoolean(context, "APP_ONLY_BROWSE", true);
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Texts are set here rather than in builder, so show must follow builder, and a repeated
        // call just rewrites them.
        tv_content.setText(content);
        String strFullTitle = "您可以查看完整版 《用户协议》和《隐私政策》。在您同意并接受后，将可以使用" + AppCenter.INSTANCE.appName() + "为您提供的全部功能。";
        SpannableString str = new SpannableString(strFullTitle);
        // Span offsets 9–15 and 16–22 are fixed positions in strFullTitle, so editing text before
        // or inside the two titles moves the tappable ranges off them.
        str.setSpan(new ClickableSpan() {
            // 抽象类，具体的事件处理需要用户实现
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // 点击后的操作，这里可以跳转
                Intent intent = new Intent(context, WebNormalActivity.class);
                // NEW_TASK lets startActivity work when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0");
                context.startActivity(intent);
            }
        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 9到15就是第一个引号包裹住的内容
        str.setSpan(new ClickableSpan() {
            // 抽象类，具体的事件处理需要用户实现
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // 点击后的操作，这里可以跳转
                Intent intent = new Intent(context, WebNormalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", HostConstant.Api_Host + "static/html/privacy.html?palau_share=0");
                context.startActivity(intent);
            }
        }, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 16到22就是第二个引号包裹住的内容
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan
        // handlers.
        tv_full_title.setMovementMethod(LinkMovementMethod.getInstance());
        //赋值
        tv_full_title.setText(str);

        tv_title.setText(title);
        // Skips show when the dialog is already visible, so a second call only updates the texts.
        if (!dialog.isShowing()) dialog.show();
    }

}
