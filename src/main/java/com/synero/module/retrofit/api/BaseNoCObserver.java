/*
 * Observer for callers without a Context: errors are written to the error log as code and message,
 * not toasted.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

/**
 * 不需要 Context 的 BaseObserver：出错时不弹提示，只记日志。
 */
public abstract class BaseNoCObserver<T> extends BaseObserver<T> {

    public BaseNoCObserver() {
        super(null);
    }

    @Override
    protected void onHandleError(ErrorMsg errorMsg) {
        LogUtils.e("BaseNoCObserver", errorMsg.code + " " + errorMsg.msg);
    }
}
