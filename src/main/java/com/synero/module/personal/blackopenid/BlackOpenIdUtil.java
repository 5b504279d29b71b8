/*
 * Sends add, remove and paged-fetch requests for the post blocklist through a PersonalApi proxy on
 * Api_Host, and turns each success into a one-entry map for a Dispatcher.OnBackListener. Add and
 * remove share one pipeline in change. The fetch has its own pipeline because its success payload
 * is a typed page whose inner list is passed on. Every request does its network work on the io
 * scheduler and delivers on the Android main thread, and answer is the only place that builds the
 * map.
 */
package com.synero.module.personal.blackopenid;

import android.content.Context;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 问政发帖黑名单：添加、删除、分页获取。成功时回调 {"response": "1"}（添加、删除）或
 * {"response": 黑名单列表}（获取），与 UserDispatch 一样在主线程；出错由 BaseObserver 处理，不回调。
 */
public class BlackOpenIdUtil {
    // 每页条数
    private static final String PAGE_SIZE = "20";

    public void postBlackOpenIdData(Context context, String blockOpenid, Dispatcher.OnBackListener listener) {
        // Retrofit's RxJava call only describes the request here; nothing goes out until change
        // subscribes to the returned Observable.
        change(context, RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                .postBlackOpenIdData(blockOpenid), listener);
    }

    public void deleteBlackOpenIdData(Context context, String blockOpenid, Dispatcher.OnBackListener listener) {
        change(context, RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                .deleteBlackOpenIdData(blockOpenid), listener);
    }

    // 添加、删除共用：成功时回调 "1"
    private void change(Context context, Observable<DataResult> observable, Dispatcher.OnBackListener listener) {
        // subscribeOn runs the call on the io pool and observeOn returns the result to the main
        // thread so listeners may touch views; the response body is ignored and only success
        // matters.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(context) {
                    @Override
                    protected void onHandleSuccess(Object data) {
                        answer(listener, "1");
                    }
                });
    }

    public void getAllBlackOpenIdData(Context context, String page, Dispatcher.OnBackListener listener) {
        // page is sent unchanged, paired with the fixed PAGE_SIZE, so every page asks for 20 rows.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                .getAllBlackOpenIdData(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<BlackOpenIdBean>>(context) {
                    @Override
                    protected void onHandleSuccess(ListData<BlackOpenIdBean> data) {
                        // A null page body becomes a null response value rather than an empty
                        // list, so the listener must cope with a map whose response entry is null.
                        answer(listener, data == null ? null : data.getList());
                    }
                });
    }

    /**
     * The listener gets a new HashMap holding only the response key, plus a null second argument;
     * with a null listener the result is dropped without error.
     */
    private void answer(Dispatcher.OnBackListener listener, Object response) {
        if (listener != null) {
            HashMap<String, Object> rs = new HashMap<>();
            rs.put("response", response);
            listener.onBack(rs, null);
        }
    }
}
