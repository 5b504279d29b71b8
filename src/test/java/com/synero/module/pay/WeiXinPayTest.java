package com.synero.module.pay;

import static com.synero.module.TestSupport.text;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.TestSupport;
import com.synero.module.pay.views.PayActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wxpuyang.app.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * WeChat pay dispatches payweixin with the purchase's data; WeChat's answer, handed to
 * WXPayEntryActivity as WeChat sends it, closes the pay screen with that result.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiXinPayTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // startServer clears the recorded dispatches before registering the routes, so each test
        // sees only its own payweixin call.
        server = PayTestSupport.startServer();
        // Logs in first, because the seeded orders belong to user 1.
        TestSupport.login();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    /** Opens the pay screen, picks WeChat, pays; returns the data payweixin got. */
    private JsonObject payByWeiXin(PayActivity activity) throws Exception {
        // Position 2 is the WeChat row; the title assertion on the next line confirms the choice
        // before paying.
        PayTestSupport.tapRow(activity, 2);
        assertEquals("使用微信支付", text(activity, R.id.text_order_title));
        activity.findViewById(R.id.btn_pay).performClick();
        // The pay button reaches payweixin only after a server round trip, so the test polls the
        // recorder instead of reading it at once.
        waitUntil("payweixin dispatched", () -> PayTestSupport.dispatched.containsKey("payweixin"));
        assertEquals("index", PayTestSupport.dispatched.get("payweixin").get("act"));
        JsonObject data = JsonParser.parseString(PayTestSupport.dispatched.get("payweixin").get("data")).getAsJsonObject();
        // Reads the first purchase in the server's state. The data payweixin received must equal
        // that purchase's wx_data, and its pay_type must be 6 in this WeChat flow.
        JsonObject stored = server.data.object("pay").getAsJsonArray("purchases").get(0).getAsJsonObject();
        assertEquals("6", stored.get("pay_type").getAsString());
        assertEquals(stored.get("wx_data"), data);
        assertEquals("Sign=WXPay", data.get("package").getAsString());
        // No result yet: it comes from WeChat, by way of WXPayEntryActivity.
        assertFalse(activity.isFinishing());
        return data;
    }

    /** WeChat's answer as WeChat delivers it to <package>.wxapi.WXPayEntryActivity. */
    private static void weiXinAnswers(int errCode, String prepayId) {
        // Only errCode and prepayId are set; the two tests show that errCode alone decides the pay
        // screen's result.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle, so the entry activity can rebuild
        // the PayResp from the intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(TestSupport.app(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup() runs the entry activity through its lifecycle, and it must finish itself after
        // passing the reply on. Idling the main looper then lets the pay screen act on the reply.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelAnswerClosesPayScreen() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        JsonObject data = payByWeiXin(activity);
        // Sending back the prepay id from the dispatched data ties this reply to the purchase just
        // made.
        weiXinAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, data.get("prepayid").getAsString());
        assertTrue(activity.isFinishing());
        // A user cancel answers the pay listener with 2 and puts cancel into pay_result on the pay
        // screen's result intent.
        assertEquals("2", answer.response());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void failAnswerClosesPayScreen() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        JsonObject data = payByWeiXin(activity);
        // ERR_COMM is the SDK's general error; it answers 0 with pay_result fail, where a cancel
        // answers 2.
        weiXinAnswers(BaseResp.ErrCode.ERR_COMM, data.get("prepayid").getAsString());
        assertTrue(activity.isFinishing());
        assertEquals("0", answer.response());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("pay_result"));
    }
}
