package com.synero.module.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synero.module.TestSupport;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import stubserver.StubServer;

/**
 * Network rules: BaseObserver hands data on code 0 and an ErrorMsg otherwise (server code and
 * message, parse error, network error); a signed GET carries what the server checks; logged in,
 * the authenticated proxy sends the user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /** Reads the config's data as a list, which it is not. */
    interface WrongTypeApi {
        @GET("v4/configs")
        Observable<DataResult<List<String>>> getConfig();
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Subscribes o and returns what BaseObserver handed on: the data or an ErrorMsg. */
    private static Object observe(Observable<?> o) {
        final List<Object> answer = new ArrayList<>();
        o.subscribe(new BaseObserver<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onHandleSuccess(Object data) {
                answer.add(data);
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                answer.add(errorMsg);
            }
        });
        assertEquals(1, answer.size());
        return answer.get(0);
    }

    private static void login() {
        TestSupport.loginAs("{\"uid\":\"1\"}");
    }

    @Test
    public void baseObserverHandsDataOrAnErrorMsg_andTheProxySendsTheToken() {
        PersonalApi anonymous = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class, false);
        PersonalApi authenticated = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class);
        login();

        // Code 0: the data itself.
        Object data = observe(authenticated.getHasNewMessage("21400"));
        assertTrue(((HashMap<?, ?>) data).containsKey("has_new_message"));

        // The plain proxy sends no token: the server's code and message, shown by default.
        ErrorMsg refused = (ErrorMsg) observe(anonymous.getHasNewMessage("21400"));
        assertEquals("401", refused.code);
        assertEquals("请先登录", refused.msg);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // An answer that does not parse as the declared type.
        ErrorMsg parse = (ErrorMsg) observe(RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, WrongTypeApi.class, false).getConfig());
        assertEquals("-1", parse.code);
        assertEquals(ERROR.PARSE.value(), parse.msg);

        // No server: a network error.
        server.stop();
        ErrorMsg net = (ErrorMsg) observe(authenticated.getHasNewMessage("21400"));
        assertEquals("-1", net.code);
        assertEquals(ERROR.NET.value(), net.msg);
    }

    /** A signed GET of the test's echo route; returns its data or the failure. */
    private static Object signedGet(String url) throws InterruptedException {
        final List<Object> answer = new ArrayList<>();
        MyParams params = new MyParams();
        params.put("batch", "1,2");
        NetworkUtils.GETSignature("NetworkRulesTest", url, params, new PalauCallback<DataResult<HashMap<String, String>>>() {
            @Override
            public void onSuccess(DataResult<HashMap<String, String>> result) {
                answer.add(result.getCode() == 0 ? result.getData() : new ErrorMsg("" + result.getCode(), result.getMessage()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                answer.add(respond);
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, answer.size());
        return answer.get(0);
    }

    @Test
    public void signedGetCarriesWhatTheServerChecks() throws Exception {
        // Echoes the query once the server's own signature check passes.
        server.get("test/signed", req -> {
            req.checkSignature();
            HashMap<String, String> query = new HashMap<>();
            for (String name : new String[]{"batch", "client_id", "nonce", "timestamp", "access_token"}) {
                query.put(name, req.query(name));
            }
            return query;
        });
        login();

        @SuppressWarnings("unchecked")
        HashMap<String, String> sent = (HashMap<String, String>) signedGet(HostConstant.Api_Host + "test/signed");
        assertEquals("1,2", sent.get("batch"));
        assertEquals(AppCenter.INSTANCE.appConfig().getCityId(), sent.get("client_id"));
        assertNotNull(sent.get("nonce"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(sent.get("timestamp"))) < 60);
        assertEquals("seed-access-token-1", sent.get("access_token"));

        // Logged out: no token, still accepted.
        UserUtils.INSTANCE.clearInfo();
        assertNull(((HashMap<?, ?>) signedGet(HostConstant.Api_Host + "test/signed")).get("access_token"));

        // The server signs with another secret: the app's signature is refused.
        server.data.object("settings").addProperty("api_secret", "another-secret");
        ErrorMsg refused = (ErrorMsg) signedGet(HostConstant.Api_Host + "test/signed");
        assertEquals("403", refused.code);
    }
}
