package com.synero.module.personal;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

import stubserver.StubServer;

/**
 * What the account tests add to {@link TestSupport}: the stand-in server with the "login" and
 * "user" routes.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        // The routes as mainapp.util.DispatchUtil registers them.
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("login", LoginDispatch.INSTANCE);
        routes.put("user", UserDispatch.INSTANCE);
        return TestSupport.startServer(routes);
    }
}
