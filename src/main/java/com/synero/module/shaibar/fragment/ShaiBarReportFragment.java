/*
 * Lets the user report a thread and sends the report to the server. newInstance puts the thread id
 * into the arguments, and onCreate reads it back and wires the submit button. submit collects the
 * checked reason and the typed text, sends them as a form post, and shows a dialog until the reply
 * arrives. A reply with code 0 closes the page, and any other reply shows the server's message and
 * leaves the page open.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 举报帖子：选一个原因或填写说明后提交，成功后关闭页面。
 * 由 BaseFragmentLoadActivity 按 tag 打开
 */
public class ShaiBarReportFragment extends BaseFragment {
    private String threadId;
    private RadioGroup rgReason;
    private EditText etContent;

    public static ShaiBarReportFragment newInstance(String threadId, String tag) {
        ShaiBarReportFragment fragment = new ShaiBarReportFragment();
        Bundle args = new Bundle();
        args.putString("id", threadId);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with an "id" entry, as set by newInstance. The "tag" entry is not
        // read in this class.
        threadId = getArguments().getString("id");
        setContentView(R.layout.shaibar_report_fragment);
        setTitleView("举报");
        rgReason = getContentView().findViewById(R.id.rg_reason);
        etContent = getContentView().findViewById(R.id.et_report_content);
        getContentView().findViewById(R.id.btn_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String reason = "";
        // With nothing checked, getCheckedRadioButtonId returns -1 (View.NO_ID), findViewById
        // gives null, and reason stays empty.
        RadioButton checked = getContentView().findViewById(rgReason.getCheckedRadioButtonId());
        if (checked != null) {
            reason = checked.getText().toString();
        }
        String content = etContent.getText().toString().trim();
        // Either a reason or typed text is enough. Both fields are always sent, and one of them
        // may be an empty string.
        if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(content)) {
            showToast("请选择举报原因");
            return;
        }
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("reason", reason);
        fb.add("content", content);
        // Both onNext and onError dismiss this dialog, so it never stays open after a reply or a
        // failure.
        showDialog();
        RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).postReport(threadId, fb.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult result) {
                        dismissDialog();
                        // The user may have left the page while the request ran. Without an
                        // activity there is nothing to toast on or finish.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        // Any non-zero code keeps the page open, so the user can change the reason
                        // after reading the server's message.
                        if (result.getCode() == 0) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast("举报失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
