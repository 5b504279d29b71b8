/*
 * Base fragment that builds its own vertical LinearLayout root the first time it is needed. The
 * root holds an optional title bar at index 0 and one inflated content view below it. onCreateView
 * returns that same root each time, first detaching it from any old parent, so the inflated views
 * outlive the fragment's view being recreated. It also wraps a single loading dialog, toasts, the
 * login check, and empty refresh, load-more and back hooks that subclasses override.
 */
package com.synero.module.library.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.widget.CommonTitle;

import java.util.UUID;

/**
 * Fragment 基类。setContentView 在 onCreate 中调用即刻填充布局（标题栏在上、内容在下），
 * onCreateView 返回这一视图；视图重建时返回同一个。
 */
public class BaseFragment extends Fragment {

    /**
     * Simple name of the runtime subclass, not of BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * 本次页面访问的唯一标识（访问统计用）
     */
    protected String unique_id = UUID.randomUUID().toString();

    /**
     * Created by ensureRoot, which every layout method calls first, so setContentView and
     * setTitleView may be called in either order.
     */
    private LinearLayout rootView;
    private View contentView;
    private CommonTitle titleView;
    private Dialog loadingDialog;

    public BaseFragment() {
    }

    public void setContentView(int layoutResID) {
        ensureRoot();
        if (contentView != null) {
            rootView.removeView(contentView);
        }
        // Inflating with attachToRoot false keeps the layout's own params. getActivity must be
        // non-null here, so call this only once the fragment is attached, for example in onCreate.
        contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, rootView, false);
        rootView.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    private void ensureRoot() {
        if (rootView == null) {
            rootView = new LinearLayout(getActivity());
            rootView.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRoot();
        // On view recreation the root may still sit in the old container; removing it first avoids
        // adding a view that already has a parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void setTitleView(CommonTitle title) {
        ensureRoot();
        if (titleView != null) {
            rootView.removeView(titleView);
        }
        titleView = title;
        // Index 0 keeps the title above the content, whichever was added first.
        rootView.addView(title, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 放入带返回键的标题栏，返回键调用 viewBack()
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle commonTitle = new CommonTitle(getActivity());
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

    /** Logged out, opens the login screen and answers false. */
    public boolean isLogin() {
        // When logged out it opens the login screen as a side effect before answering false.
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        }
        Dispatcher.dispatch("native://login/?act=index", getActivity());
        return false;
    }

    public void showDialog() {
        // Any earlier dialog is dismissed first, so the fragment holds at most one.
        dismissDialog();
        // A detached fragment or a finishing host gets no dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Uses BaseWiseActivity's shared builder, with the empty message that makes it show the
        // default loading text.
        loadingDialog = BaseWiseActivity.createLoadingDialog(getActivity(), "");
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next showDialog builds a fresh one.
        loadingDialog = null;
    }

    public void showToast(String msg) {
        // Does nothing while the fragment is not attached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置文字，null 显示为空
     */
    protected void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 标题栏返回：关闭所在页面
     */
    public void viewBack() {
        if (getActivity() != null) {
            // Finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }

    public void viewRefresh() {
    }

    public void viewLoadMore() {
    }

    /**
     * 返回键是否已被本页处理
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment.
        dismissDialog();
        super.onDestroy();
    }
}
