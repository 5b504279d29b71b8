/*
 * Base activity that registers itself with ActivityTaskManager from onCreate to onDestroy. It lays
 * out its screen as a vertical LinearLayout with an optional title bar at index 0 and one content
 * view from setContentView(int). The root is created and installed as the window content the first
 * time any layout method runs. It also provides a single loading dialog whose builder BaseFragment
 * reuses, toasts, a login check, getContext and getActivity that return itself, and empty refresh
 * and load-more hooks.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.widget.CommonTitle;

import java.util.UUID;

/**
 * 页面基类：标题栏 + 内容布局（setContentView 包一层竖直布局，标题栏在最上方），加载框、Toast。
 * 没有布局也可直接使用。
 */
public class BaseWiseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * 本次页面访问的唯一标识（访问统计用）
     */
    protected String unique_id = UUID.randomUUID().toString();

    private LinearLayout rootView;
    private View contentView;
    private CommonTitle titleView;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; a subclass that overrides either method must
        // call super to keep the manager's list right.
        ActivityTaskManager.getInstance().putActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, and the activity is then taken
        // off the manager's list.
        dismissDialog();
        ActivityTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes inside the root instead of replacing the window content, so a title bar
        // can sit above it.
        ensureRoot();
        // Calling again swaps the content and keeps the title bar.
        if (contentView != null) {
            rootView.removeView(contentView);
        }
        contentView = LayoutInflater.from(this).inflate(layoutResID, rootView, false);
        rootView.addView(contentView);
    }

    /**
     * setContentView(int) 填入的布局
     */
    public View getContentView() {
        return contentView;
    }

    private void ensureRoot() {
        if (rootView == null) {
            rootView = new LinearLayout(this);
            rootView.setOrientation(LinearLayout.VERTICAL);
            // Installs the root as the window content only once; later layout changes only edit
            // the root's children.
            super.setContentView(rootView);
        }
    }

    /**
     * 放入标题栏（替换已有的）
     */
    public void setTitleView(CommonTitle title) {
        ensureRoot();
        if (titleView != null) {
            rootView.removeView(titleView);
        }
        titleView = title;
        // Index 0 keeps the title above any content added earlier.
        rootView.addView(title, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 放入带返回键的标题栏，返回键调用 viewBack()
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle commonTitle = new CommonTitle(this);
        commonTitle.setTitleText(title);
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View v) {
            }
        });
        setTitleView(commonTitle);
        return commonTitle;
    }

    /**
     * getContext and getActivity both return this activity, the same names that BaseFragment code
     * uses.
     */
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** Logged out, opens the login screen and answers false. */
    public boolean isLogin() {
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        }
        // When logged out it dispatches to the login screen before answering false, so callers can
        // simply stop on false.
        Dispatcher.dispatch("native://login/?act=index", this);
        return false;
    }

    public void showDialog() {
        showDialog(this, "");
    }

    public void showDialog(String msg) {
        showDialog(this, msg);
    }

    /**
     * 加载框挂在 context 所属的窗口上
     */
    public void showDialog(Context context, String msg) {
        // Any earlier dialog is dismissed first, so at most one is held; a finishing activity gets
        // none.
        dismissDialog();
        if (isFinishing()) {
            return;
        }
        // The dialog is built on the given context, which may differ from this activity.
        loadingDialog = createLoadingDialog(context, msg);
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Static and package-private so BaseFragment.showDialog can build the same dialog.
     */
    static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.library_loading_dialog, null);
        TextView text = view.findViewById(R.id.library_loading_text);
        // A null or empty message falls back to the default loading text.
        text.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Outside taps do not close the dialog; back still cancels it, since cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 竖直列表
     */
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 标题栏返回
     */
    public void viewBack() {
        // The default only finishes; subclasses override this to add their own behavior.
        finish();
    }

    /**
     * 刷新（子类实现）
     */
    public void viewRefresh() {
    }

    /**
     * 加载更多（子类实现）
     */
    public void viewLoadMore() {
    }
}
