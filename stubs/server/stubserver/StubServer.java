/*
 * Seeds Data, Accounts and Files from the data file, then lets each Routes add its handlers to a
 * table. A route matches a path with the same number of segments, where a "{name}" segment takes
 * any value. The first route registered that matches both path and method wins. If only the path
 * matches, the answer is 405; if nothing matches, it is 404. Handlers run one at a time under a
 * shared lock. An ApiError a handler throws becomes an envelope with its code, sent as HTTP 200.
 * Any other exception gives 500. Any result that is not a Reply is wrapped in an envelope with
 * code 0, and "{host}" in it is replaced by the base URL. RUNNING keeps one server per port, and
 * start stops the previous one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end, on loopback: state in memory seeded from a JSON data file,
 * answers in the envelope {"code","message","data"}. Tests start it in-process with
 * {@link #start(int, String)}; {@link #main(String[])} runs it alone (args: data file [port]).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    /** How long start waits for a port another process holds (parallel test JVMs queue). */
    private static final long BIND_WAIT_MS = 60_000;
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    /** Every module's endpoints, one class per module; later modules add theirs here. */
    private static List<Routes> routes() {
        return Arrays.asList(
                new FrameworkRoutes(),
                new AdRoutes(),
                new MediaRoutes(),
                new AccountRoutes(),
                new ForumRoutes(),
                new NewsRoutes(),
                new AppRoutes(),
                new PayRoutes());
    }

    public final Data data;
    public final Accounts accounts;
    public final Files files;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final List<Route> table = new ArrayList<>();
    private final Object lock = new Object();
    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private boolean verbose;

    private static class Route {
        String method;
        String[] segments;
        Handler handler;
    }

    private StubServer(String dataFile) throws IOException {
        data = new Data(dataFile);
        accounts = new Accounts(data);
        files = new Files(data);
        for (Routes r : routes()) {
            r.register(this);
        }
    }

    /**
     * Starts a server with a fresh state from dataFile on loopback:port. A server this JVM still
     * runs on that port is stopped first; a port another process holds is retried for 60 s.
     */
    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer server = new StubServer(dataFile);
        synchronized (RUNNING) {
            StubServer old = RUNNING.get(port);
            if (old != null) {
                old.stop();
            }
            server.bind(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (RUNNING) {
            if (http != null) {
                http.stop(0);
                executor.shutdownNow();
                http = null;
                RUNNING.remove(port);
            }
        }
    }

    public int port() {
        return port;
    }

    /** GET path; path segments written "{name}" match any one segment (Req.pathVar). */
    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    public void route(String method, String path, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.segments = path.split("/");
        r.handler = handler;
        table.add(r);
    }

    private void bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        this.port = port;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stubserver-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        int status = 200;
        Object result;
        try {
            Route route = null;
            Map<String, String> vars = null;
            boolean pathKnown = false;
            for (Route r : table) {
                Map<String, String> v = match(r.segments, path);
                if (v != null) {
                    pathKnown = true;
                    if (r.method.equals(exchange.getRequestMethod())) {
                        route = r;
                        vars = v;
                        break;
                    }
                }
            }
            if (route == null) {
                status = pathKnown ? 405 : 404;
                throw new ApiError(status, pathKnown ? "method not allowed" : "not found: " + path);
            }
            Req req = new Req(this, exchange, path, vars);
            // One request changes the state at a time.
            synchronized (lock) {
                result = route.handler.handle(req);
            }
        } catch (ApiError e) {
            result = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = envelope(500, String.valueOf(e), null);
        }
        Reply reply;
        if (result instanceof Reply) {
            reply = (Reply) result;
        } else {
            JsonObject answer = result instanceof Envelope ? ((Envelope) result).json : envelope(0, "", result).json;
            String text = gson.toJson(answer).replace("{host}", baseUrl(exchange));
            reply = new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** An envelope already built (an error, or a success with a message). */
    public static final class Envelope {
        final JsonObject json;

        Envelope(JsonObject json) {
            this.json = json;
        }
    }

    /** {"code":code,"message":message,"data":data}; a handler may return one to set the message. */
    public Envelope envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", gson.toJsonTree(data));
        return new Envelope(o);
    }

    static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private static Map<String, String> match(String[] segments, String path) {
        String[] parts = path.split("/");
        if (parts.length != segments.length) {
            return null;
        }
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String s = segments[i];
            if (s.startsWith("{") && s.endsWith("}")) {
                vars.put(s.substring(1, s.length() - 1), parts[i]);
            } else if (!s.equals(parts[i])) {
                return null;
            }
        }
        return vars;
    }

    /** Runs the server until killed. args: data file [port]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        StubServer server = start(port, args[0]);
        server.verbose = true;
        System.out.println("stub server: http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/ (data " + args[0] + ")");
        Thread.currentThread().join();
    }
}
