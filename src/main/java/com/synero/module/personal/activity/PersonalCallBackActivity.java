/*
 * Lets subclasses report to the page or route that opened them. viewBack first notifies the
 * listener registered under the callBackId extra, passing this activity as the context, and then
 * runs the base back action.
 */
package com.synero.module.personal.activity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.HashMap;

/**
 * 由路由带 "callBackId" 打开的页面：与 LoginActivity 相同，从 viewBack 离开时向该回调报告 "response" "0"。
 */
public class PersonalCallBackActivity extends BaseWiseActivity {

    @Override
    public void viewBack() {
        String callBackId = getIntent().getStringExtra("callBackId");
        // A missing or empty id, or an id with no listener registered, skips the report; leaving
        // the page any way other than viewBack reports nothing.
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("response", "0");
                callBack.onBack(data, this);
            }
        }
        super.viewBack();
    }
}
