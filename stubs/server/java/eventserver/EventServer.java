// Replacement of the event platform's server, which can't be had here. A small HTTP server on the
// JDK's com.sun.net.httpserver that answers the routes the app calls, both the v4 API
// (Application.getGapiUrl(): events data, auth, account, leads, My Visit, social, push, stats,
// uploads) and the v3 API (Application.getApiUrl(): /api/...), from the events and accounts of its
// data folder and from what the app sends it while it runs. One root URL serves both: point the
// system properties eventhub.api.url and eventhub.gapi.url at getUrl() (see pointAppHere()).
//
// Start it in-process with EventServer.start(port, dataDir) (port 0 picks a free port), or from
// the command line: java eventserver.EventServer [port [dataDir]], which prints its URL.
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventServer {

    /** System properties that Application.getApiUrl() and getGapiUrl() read. */
    public static final String API_URL_PROPERTY = "eventhub.api.url";
    public static final String GAPI_URL_PROPERTY = "eventhub.gapi.url";

    /** Replaced in the served data by the server's own URL, so images and links point here. */
    static final String SERVER_PLACEHOLDER = "${server}";
    /** Replaced by the attendee directory's messaging server's URL (serveMessagingAt). */
    static final String MESSAGING_PLACEHOLDER = "${messaging}";

    interface Handler {
        void handle(Exchange ex, Matcher path) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final String url;
    private volatile String messagingUrl = MESSAGING_PLACEHOLDER;
    private final List<Route> routes = new ArrayList<>();

    private EventServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        new EventRoutes(this).register();
        new AuthRoutes(this).register();
        new SyncRoutes(this).register();
        new V3Routes(this).register();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
    }

    /** Starts a server on the loopback interface; port 0 picks a free port. */
    public static EventServer start(int port, File dataDir) throws IOException {
        EventServer server = new EventServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The root URL of both APIs, e.g. http://127.0.0.1:8080. */
    public String getUrl() {
        return url;
    }

    /** Sets the system properties that point the app's API and upload URLs at this server. */
    public void pointAppHere() {
        System.setProperty(API_URL_PROPERTY, url);
        System.setProperty(GAPI_URL_PROPERTY, url);
    }

    /**
     * Points the served data's ${messaging} (the directory settings' callback) at the attendee
     * directory's messaging server (stubs/server/java/messagingserver).
     */
    public void serveMessagingAt(String messagingUrl) {
        this.messagingUrl = messagingUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The confirmation code the platform would mail after a sign-up, or null. */
    public String confirmationCode(String login) {
        synchronized (store) {
            return store.confirmationCodes.get(login.toLowerCase());
        }
    }

    /** Every stats batch received so far, as JSON text. */
    public List<String> receivedStats() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (ObjectNode stat : store.stats) {
                out.add(stat.toString());
            }
            return out;
        }
    }

    /** Every other posted item kept so far (cache applied, votes, photos...), as JSON text. */
    public List<String> receivedItems() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (ObjectNode item : store.received) {
                out.add(item.toString());
            }
            return out;
        }
    }

    /** The leads kept so far from /leads/sync, as JSON text. */
    public List<String> receivedLeads() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, ObjectNode> held : store.leads.values()) {
                for (ObjectNode lead : held.values()) {
                    out.add(lead.toString());
                }
            }
            return out;
        }
    }

    /** The push registrations held now (/notification/push/register, /api/send/push), as JSON text. */
    public List<String> pushRegistrations() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (ObjectNode registration : store.pushRegistrations.values()) {
                out.add(registration.toString());
            }
            return out;
        }
    }

    Store store() {
        return store;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Text of a JSON value with the server placeholder replaced by this server's URL. */
    byte[] served(JsonNode node) throws IOException {
        return Exchange.JSON.writeValueAsString(node).replace(SERVER_PLACEHOLDER, url)
                .replace(MESSAGING_PLACEHOLDER, messagingUrl).getBytes("UTF-8");
    }

    void serve(Exchange ex, JsonNode node) throws IOException {
        ex.send(200, "application/json; charset=UTF-8", served(node));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Exchange ex = new Exchange(exchange, "");
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(ex.path);
                if (!matcher.matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(ex.method)) {
                    synchronized (store) {
                        Store.Session session = store.accessTokens.get(String.valueOf(ex.accessToken()));
                        if (session != null && session.expired() && !ex.path.startsWith("/auth/")) {
                            // as the app's ExceptionFactory reads it: renew through /auth/refreshtoken
                            ex.error(401, "expired_token", "Your session has expired.");
                        } else {
                            route.handler.handle(ex, matcher);
                        }
                    }
                    if (!ex.answered()) {
                        ex.json(Exchange.JSON.createObjectNode().put("success", true));
                    }
                    return;
                }
            }
            if (pathKnown) {
                ex.error(405, "method_not_allowed", "This route does not take " + ex.method);
            } else {
                ex.error(404, "not_found", "No route " + ex.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = ("{\"code\":500,\"devMsge\":\"server_error\",\"usrMsge\":\"" + e.getClass().getSimpleName() + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException ignored) {
            } finally {
                exchange.close();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        EventServer server = start(port, data);
        System.out.println("Event platform replacement serving " + data.getAbsolutePath() + " at " + server.getUrl());
        System.out.println("Run the app with -D" + API_URL_PROPERTY + "=" + server.getUrl()
                + " -D" + GAPI_URL_PROPERTY + "=" + server.getUrl());
    }

    /** stubs/server/data, looked for from the working directory and its parents. */
    public static File defaultDataDir() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File data = new File(dir, "stubs/server/data");
            if (data.isDirectory()) {
                return data;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server/data");
    }
}
