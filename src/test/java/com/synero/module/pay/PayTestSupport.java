package com.synero.module.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Data;
import stubserver.StubServer;

/**
 * What the pay tests share: the stand-in server, the pay routes (registered as
 * mainapp.util.DispatchUtil does; payali and payweixin through a recorder that hands on to the
 * app's own dispatch), the seeded login, the pay screen the route opens, and the test-side
 * billing switch.
 */
public final class PayTestSupport {
    /** The seeded orders of user 1: 12.34 yuan for 30 minutes, 999 yuan for two days. */
    public static final String ORDER = "P20240301001";
    public static final String LONG_ORDER = "P20240301002";
    public static final String PASSWORD = "123456";

    private static final List<ActivityController<?>> shown = new ArrayList<>();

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
        Dispatcher.registerDispatch(routes);
        return StubServer.start(StubServer.DEFAULT_PORT, "stubs/server/data.json");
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

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the data file's user 1, with its seeded access token. */
    public static void login() {
        AppCenter.INSTANCE.appConfig().setAccessToken("seed-access-token-1");
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"1\",\"openid\":\"openid-1\",\"nickName\":\"测试用户\",\"mobilecheck\":\"1\"}");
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
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("started PayActivity: " + intent, intent != null
                && PayActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        shown.add(controller);
        return controller.get();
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
        shadowOf(Looper.getMainLooper()).idle();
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

    public static String text(PayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting: " + what, condition.getAsBoolean());
    }

    public static void closeAll() {
        for (ActivityController<?> controller : shown) {
            controller.pause().stop().destroy();
        }
        shown.clear();
    }

    /** A listener that keeps the last answer. */
    public static class Answer implements Dispatcher.OnBackListener {
        public HashMap<String, Object> result;

        @Override
        public void onBack(HashMap<String, Object> result, Context context) {
            this.result = result;
        }

        public Object response() {
            return result == null ? null : result.get("response");
        }
    }
}
