package com.synero.module.pay;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.idleMainLooper;
import static com.synero.module.TestSupport.startNext;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;

import java.util.HashMap;

import stubserver.Data;
import stubserver.StubServer;

/**
 * What the pay tests add to {@link TestSupport}: the stand-in server with the pay routes
 * (registered as mainapp.util.DispatchUtil does; payali and payweixin through a recorder that
 * hands on to the app's own dispatch), the pay screen the route opens, and the test-side billing
 * switch.
 */
public final class PayTestSupport {
    /** The seeded orders of user 1: 12.34 yuan for 30 minutes, 999 yuan for two days. */
    public static final String ORDER = "P20240301001";
    public static final String LONG_ORDER = "P20240301002";
    public static final String PASSWORD = "123456";

    private PayTestSupport() {
    }

    /** The params each of payali and payweixin was last dispatched with. */
    public static final HashMap<String, HashMap<String, String>> dispatched = new HashMap<>();

    public static StubServer startServer() throws Exception {
        dispatched.clear();
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("pay", PayDispatch.INSTANCE);
        routes.put("payali", recorded("payali", PayAliDispatch.INSTANCE));
        routes.put("payweixin", recorded("payweixin", PayWeiXinDispatch.INSTANCE));
        return TestSupport.startServer(routes);
    }

    private static Dispatcher.OnDispatchListener recorded(final String key, final Dispatcher.OnDispatchListener route) {
        return new Dispatcher.OnDispatchListener() {
            @Override
            public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
                dispatched.put(key, params);
                route.onDispatch(params, context, listener);
            }
        };
    }

    /**
     * The billing switch, on the test side alone: marks the order paid in the server's state, as
     * the payment back end would. Nothing in the app or the stand-in does this.
     */
    public static void markPaid(StubServer server, String paySn) {
        JsonObject order = Data.find(server.data.object("pay").getAsJsonArray("orders"), "pay_sn", paySn);
        assertNotNull(paySn, order);
        order.addProperty("status", "paid");
    }

    /** Dispatches the pay route for paySn and shows the pay screen it starts. */
    public static PayActivity startPay(String paySn, Dispatcher.OnBackListener listener) {
        Dispatcher.dispatch("native://pay/?act=index&pay_sn=" + paySn, app(), listener);
        return startNext(PayActivity.class).get();
    }

    /** {@link #startPay}, then waits until the server's pay methods are shown. */
    public static PayActivity openPay(String paySn, Dispatcher.OnBackListener listener) throws InterruptedException {
        final PayActivity activity = startPay(paySn, listener);
        waitUntil("pay methods", () -> ((ListView) activity.findViewById(R.id.listview)).getCount() > 0);
        return activity;
    }

    /** Taps row position of the pay method list. */
    public static void tapRow(PayActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        row.performClick();
        idleMainLooper();
    }

    /** The view with id in a window other than the activities' (the password pop-up), or null. */
    public static View inPopup(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            if (view != null && root.isShown()) {
                return view;
            }
        }
        return null;
    }
}
