/*
 * Checks Dispatcher's routing. A test registers a table from route key to OnDispatchListener,
 * dispatches link strings, then inspects either what the recording listener stored or which
 * activity Robolectric's application shadow saw started. registerRoute's listener records each
 * parameter map and, when given an OnBackListener, answers with its act under "response". A
 * separate test covers registerCallBack and getCallBack, which store listeners by integer id and
 * look them up by its string form.
 */
package com.synero.module.framework.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.synero.module.dianbo.DianBoDispatch;
import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.framework.web.WebNormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routing: native:// routes reach the listener registered for their key, http(s) links open the
 * web page, and whatever matches nothing is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /**
     * JUnit makes a new instance for each test, so both lists start empty in every test.
     */
    private final List<HashMap<String, String>> received = new ArrayList<>();
    private final List<HashMap<String, Object>> answers = new ArrayList<>();

    /** A route that answers its listener with the act it was given. */
    private void registerRoute(String key) {
        HashMap<String, Dispatcher.OnDispatchListener> table = new HashMap<>();
        table.put(key, (params, context, listener) -> {
            received.add(params);
            // The two- and one-argument dispatch calls pass no back listener, so this branch runs
            // only for the first dispatch below.
            if (listener != null) {
                HashMap<String, Object> back = new HashMap<>();
                back.put("response", params.get("act"));
                listener.onBack(back, context);
            }
        });
        Dispatcher.registerDispatch(table);
    }

    @Test
    public void nativeRoutesReachTheirListenerWithDecodedValues() throws Exception {
        registerRoute("41300");
        // The title holds & and =, and the url holds ? and =; unencoded, they would split the
        // query, so the value is URL-encoded and must come back decoded whole.
        String json = "{\"title\":\"a&b=c\",\"url\":\"http://x/y?z=1\"}";

        // Both link forms are used, with a slash before ? here and without one below; both must
        // reach the key 41300.
        Dispatcher.dispatch("native://41300/?act=topic&id=7", null, (result, context) -> answers.add(result));
        // The eventtag goes in unencoded and must arrive unchanged.
        Dispatcher.dispatch("native://41300?act=share&detail=" + URLEncoder.encode(json, "UTF-8") + "&eventtag=直播");

        assertEquals(2, received.size());
        assertEquals("topic", received.get(0).get("act"));
        assertEquals("7", received.get(0).get("id"));
        assertEquals("topic", answers.get(0).get("response"));
        assertEquals("share", received.get(1).get("act"));
        assertEquals(json, received.get(1).get("detail"));
        assertEquals("直播", received.get(1).get("eventtag"));
    }

    @Test
    public void registeredRouteOpensItsScreenAndIgnoresUnknownActs() {
        HashMap<String, Dispatcher.OnDispatchListener> table = new HashMap<>();
        // DianBoDispatch itself is registered, so this exercises its real act handling.
        table.put("dianbo", DianBoDispatch.INSTANCE);   // as DispatchUtil registers it
        Dispatcher.registerDispatch(table);
        Application app = RuntimeEnvironment.getApplication();

        Dispatcher.dispatch("native://dianbo/?act=unknown&id=5");
        // An act it doesn't know starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        Dispatcher.dispatch("native://dianbo/?act=lmdbDetail&id=5");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("id"));
    }

    @Test
    public void unknownRoutesAndEmptyLinksDoNothing() {
        registerRoute("homePage");
        Application app = RuntimeEnvironment.getApplication();

        Dispatcher.dispatch("native://nativestat/?act=startup&detail=1");
        // Differs from the registered homePage only in case, and must not match.
        Dispatcher.dispatch("native://homepage/?act=index");   // keys are case-sensitive
        Dispatcher.dispatch(null);
        // Null and empty links must neither reach a listener nor start anything.
        Dispatcher.dispatch("", app);

        assertTrue(received.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listenerRegisteredByIdIsFoundAgain() {
        Dispatcher.OnBackListener listener = (result, context) -> { };
        // Ids are ints, but getCallBack takes the id as a string.
        int id = Dispatcher.registerCallBack(listener);

        assertSame(listener, Dispatcher.getCallBack(String.valueOf(id)));
        // A second registration must get a different id.
        assertTrue(Dispatcher.registerCallBack((result, context) -> { }) != id);
        assertNull(Dispatcher.getCallBack("-1"));
    }

    @Test
    public void webLinksOpenTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://127.0.0.1:8765/static/html/privacy.html?palau_share=0";

        // The context is null; started without an activity, the web page needs
        // FLAG_ACTIVITY_NEW_TASK, which is checked below.
        Dispatcher.dispatch(url, null, (result, context) -> answers.add(result));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebNormalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The back listener must still be told "1" for an opened web link.
        assertEquals("1", answers.get(0).get("response"));
    }
}
