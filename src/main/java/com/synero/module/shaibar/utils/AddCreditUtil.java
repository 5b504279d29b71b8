/*
 * Reports a credit event through the dispatcher's user route, using the given event code and
 * object id. When the reply grants a non-zero score, it shows the credit popup with the reply's
 * note.
 */
package com.synero.module.shaibar.utils;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.CreditEventUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 晒吧积分事件：上报 event_code，得到积分时弹出提示
 */
public class AddCreditUtil {

    public static void addCredit(final Activity activity, String eventCode, String objId) {
        // eventCode and objId are concatenated into the route as they are, with no encoding.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=41300"
                + "&event_code=" + eventCode
                + "&obj_id=" + objId, activity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> back, Context context) {
                try {
                    // Expects back.response to be a map whose score is a Double. A missing key,
                    // null value or other type throws here, and the catch below turns that into a
                    // log line with no popup.
                    Double score = (Double) ((Map) back.get("response")).get("score");
                    String note = (String) ((Map) back.get("response")).get("note");
                    // intValue truncates, so a score of 2.9 shows 2, and 0.5 becomes 0 and shows
                    // no popup. Negative scores still show one.
                    int creditScore = score.intValue();
                    if (creditScore != 0) {
                        CreditEventUtils.INSTANCE.showPop(activity, 0L, note, String.valueOf(creditScore));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
