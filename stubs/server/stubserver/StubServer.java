package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend and the outside services the app calls (the real ones can't be had
 * here). It listens on 127.0.0.1, port 443 (TLS, with the certificate the build makes for the app's host
 * names) and port 80; the JVM's hosts file (-Djdk.net.hosts.file) maps every host name the app uses to
 * 127.0.0.1. Each area class registers its routes; answers are computed from the {@link Store}.
 */
public final class StubServer {
    /** A route's work: returns a JsonElement or String body (status 200), or throws a {@link Reply}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A group of routes of one part of the API. */
    public interface Area {
        void register(StubServer server);
    }

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer running;

    private final List<Object[]> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    public volatile Store store = seeded();
    /** Paths whose answers wait until their latch is counted down (a slow network, for the tests). */
    private final Map<Pattern, CountDownLatch> held = new ConcurrentHashMap<>();

    /** The areas of the API; each may bring its own rows in a data file named after it (e.g. CoreApi.json). */
    private static final Area[] AREAS = {new CoreApi(), new SignupApi(), new SiteApi(), new RiverApi(), new PostApi(),
            new EditorApi(), new DraftsApi(), new CommunityApi(), new AdminApi(), new NotifyApi()};

    private StubServer() {
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    private static Store seeded() {
        Store store = new Store();
        for (Area area : AREAS) {
            store.load(area.getClass().getSimpleName() + ".json");
        }
        return store;
    }

    /** Starts the server once per process and gives it a fresh store; returns it. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer();
            server.listen();
            running = server;
        }
        running.store = seeded();
        running.held.values().forEach(CountDownLatch::countDown);
        running.held.clear();
        return running;
    }

    /** Holds the answers to the paths that match pathRegex until the returned latch is counted down. */
    public CountDownLatch hold(String pathRegex) {
        CountDownLatch latch = new CountDownLatch(1);
        held.put(Pattern.compile(pathRegex), latch);
        return latch;
    }

    /** Adds a route: method (or "*") and a regular expression matched against the whole path. */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Object[] {method, Pattern.compile(pathRegex), handler});
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-tls/server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            for (Map.Entry<Pattern, CountDownLatch> hold : held.entrySet()) {
                if (hold.getKey().matcher(exchange.getRequestURI().getRawPath()).matches()) hold.getValue().await();
            }
            reply = dispatch(new Call(exchange, store));
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Call call) throws Exception {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(call.path);
            if ((route[0].equals("*") || route[0].equals(call.method)) && m.matches()) {
                call.match = m;
                Object result = ((Handler) route[2]).handle(call);
                if (result instanceof Reply) return (Reply) result;
                String body = result instanceof JsonElement ? result.toString() : String.valueOf(result);
                boolean json = result instanceof JsonElement || body.startsWith("{") || body.startsWith("[");
                return new Reply(200, body, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            }
        }
        System.err.println("stub server: no route for " + call.method + " " + call.host + call.path);
        return new Reply(404, "{\"error\":\"no route\"}");
    }

    /** Runs the server by itself until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }
}
