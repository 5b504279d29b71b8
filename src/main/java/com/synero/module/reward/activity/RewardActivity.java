/*
 * Reward page: it loads the prize list into a single-choice list. On send, it posts the checked
 * prize for the given app and content id, then reports the outcome to the caller through a
 * Dispatcher callback. prizes and names are filled together, so one list position indexes both. A
 * success or a server rejection ends in answer, which calls the listener if one is found and
 * closes the page. A network failure only shows a toast and keeps the page open.
 */
package com.synero.module.reward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.reward.R;
import com.synero.module.reward.bean.PrizeBean;
import com.synero.module.reward.http.RewardApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * 打赏页：选一件礼物赠送给作者（extra appId, user, id, title），用积分支付。
 * 赠送有结果后把 {"code": "200" 或服务端错误码} 回给 "callBackId" 对应的 listener 并关闭
 */
public class RewardActivity extends BaseWiseActivity {
    private String appId, id;
    private ListView lvPrizes;
    /**
     * Parallel to names: the same index refers to the same prize, which sendReward relies on.
     */
    private final List<PrizeBean> prizes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_activity);
        setTitleView("打赏");
        appId = getIntent().getStringExtra("appId");
        id = getIntent().getStringExtra("id");
        TextView tvTarget = findViewById(R.id.tv_reward_target);
        tvTarget.setText("打赏给 " + getIntent().getStringExtra("user") + "：" + getIntent().getStringExtra("title"));
        lvPrizes = findViewById(R.id.lv_prizes);
        lvPrizes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        lvPrizes.setAdapter(adapter);
        findViewById(R.id.btn_reward_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReward();
            }
        });
        getPrizes();
    }

    private void getPrizes() {
        // The prize list is fetched without the login token.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, RewardApi.class, false).getPrizes()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<PrizeBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ListData<PrizeBean> data) {
                        // Both lists are cleared first, so a repeated load does not duplicate
                        // entries.
                        prizes.clear();
                        names.clear();
                        for (PrizeBean prize : data.getList()) {
                            prizes.add(prize);
                            // Row text is the title followed by the price in points inside
                            // full-width brackets.
                            names.add(prize.getTitle() + "（" + prize.getCash_price() + " 积分）");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void sendReward() {
        int position = lvPrizes.getCheckedItemPosition();
        // INVALID_POSITION means nothing is checked, and the size check keeps prizes.get below in
        // range.
        if (position == ListView.INVALID_POSITION || position >= prizes.size()) {
            showToast("请选择礼物");
            return;
        }
        FormBody.Builder fb = new FormBody.Builder();
        // Concatenation gives FormBody a non-null String; a missing extra is sent as the text
        // null.
        fb.add("app_id", appId + "");
        fb.add("id", id + "");
        fb.add("prize_id", prizes.get(position).getId());
        fb.add("num", "1");
        // The progress dialog opened here is dismissed in both onNext and onError.
        showDialog();
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, RewardApi.class, true).postReward(fb.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult result) {
                        dismissDialog();
                        if (result.getCode() != 0) {
                            showToast(result.getMessage());
                        }
                        // The caller gets "200" for code 0, and any other code is passed as its
                        // own text; for example, 3 becomes "3".
                        answer(result.getCode() == 0 ? "200" : String.valueOf(result.getCode()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // No answer is sent and the page stays open, so the user can try again.
                        showToast("网络连接异常，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void answer(String code) {
        // callBackId is only set when the dispatcher had a listener; when getCallBack returns
        // null, the page closes without reporting.
        Dispatcher.OnBackListener listener = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (listener != null) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("code", code);
            listener.onBack(back, getContext());
        }
        finish();
    }
}
