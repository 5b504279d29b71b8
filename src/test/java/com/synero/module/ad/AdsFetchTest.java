/*
 * Tests ad loading against a StubServer that is started for each test and stopped afterwards, with
 * the login and access token reset. getAds drives HttpService.getAds and turns its callback into a
 * return value by running the main looper. assertHeld compares a held JSON collection with a
 * parsed AdCollection. The tests read expected values from server.data instead of repeating
 * literals, so edits to the data file need no test edits.
 */
package com.synero.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Ads fetch: the signed GET (ad.http.HttpService) and the Retrofit AdApi both read the ad
 * collections the stand-in server holds from the same v4/ads answer; a server error reaches
 * onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFetchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Clearing user info and the token keeps the login from the first test out of later tests,
        // which share the same AppCenter and UserUtils singletons.
        UserUtils.INSTANCE.clearInfo();
        AppCenter.INSTANCE.appConfig().setAccessToken("");
        server.stop();
    }

    /** Fetches batch through HttpService.getAds and runs the main looper until it answers. */
    private static Object getAds(String batch) throws InterruptedException {
        // A final list rather than a plain local, because the anonymous callback can only change
        // state through a final reference; onSuccess stores the list and onFailure the ErrorMsg.
        final List<Object> answer = new ArrayList<>();
        HttpService.getAds("AdsFetchTest", batch, new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> list) {
                answer.add(list);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                answer.add(errorMsg);
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        // Each turn idles the main looper so that callbacks posted there run, then sleeps 10 ms so
        // the network work can progress; after 10 s it stops, and the size assertion fails.
        while (answer.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with 0 answers on timeout and with 2 when success and failure, or a repeated
        // callback, arrive before this check.
        assertEquals("one answer", 1, answer.size());
        return answer.get(0);
    }

    private static void assertHeld(JsonObject held, AdCollection got) {
        // Only the first ad is checked field by field, and the rest only by count; the held ad's
        // url is expected in the parsed ad's dispatch field.
        JsonObject firstAd = held.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(held.get("position").getAsInt(), got.position);
        assertEquals(held.getAsJsonArray("items").size(), got.ads.size());
        assertEquals(firstAd.get("title").getAsString(), got.ads.get(0).title);
        assertEquals(firstAd.get("url").getAsString(), got.ads.get(0).dispatch);
    }

    @Test
    public void signedGetAndAdApiReadTheHeldCollections() throws Exception {
        JsonArray held = server.data.array("ads");
        JsonObject first = held.get(0).getAsJsonObject();
        JsonObject second = held.get(1).getAsJsonObject();
        // The positions are joined with a comma: positions 1001 and 1002 would give the batch
        // 1001,1002.
        String batch = first.get("position").getAsString() + "," + second.get("position").getAsString();

        @SuppressWarnings("unchecked")
        List<AdCollection> signed = (List<AdCollection>) getAds(batch);
        // The answer keeps the requested order, so index 0 matches the first held collection.
        assertEquals(2, signed.size());
        assertHeld(first, signed.get(0));
        assertHeld(second, signed.get(1));

        final List<MetaData<AdCollection>> viaApi = new ArrayList<>();
        // viaApi is read right after subscribe without running the looper, so this relies on the
        // answer being delivered during subscribe.
        RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false).getAdsData(batch)
                .subscribe(new BaseObserver<MetaData<AdCollection>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        viaApi.add(data);
                    }
                });
        assertEquals(2, viaApi.get(0).getItems().size());
        assertHeld(first, viaApi.get(0).getItems().get(0));
        assertHeld(second, viaApi.get(0).getItems().get(1));

        // Logged in, the signed GET sends no token (no_access_token): one the server no longer
        // knows would be refused.
        TestSupport.login();
        // Setting a token the server does not know and still expecting a List checks the reason
        // stated above.
        AppCenter.INSTANCE.appConfig().setAccessToken("expired-token");
        Object answer = getAds(batch);
        assertTrue("answered " + answer, answer instanceof List);
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        // The server now signs with another secret, so it refuses the app's signature.
        server.data.object("settings").addProperty("api_secret", "another-secret");
        // With the changed secret, the signature check fails and the answer arrives through
        // onFailure as code 403 with a non-empty message.
        ErrorMsg error = (ErrorMsg) getAds("1001");
        assertEquals("403", error.code);
        assertTrue(error.msg.length() > 0);
    }
}
