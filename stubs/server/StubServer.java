// Stand-in for the app's backend (the servers behind the base URLs of ApiServiceProvider, ApiConfig and ApiUrl):
// one JDK HTTP server on localhost answering the paths the app calls, from the data files in stubs/server/data
// (or the dir named by -Dstub.server.data) and from what the app posts. Every base URL prefix the app uses is
// served on the one port. Tests: StubServer.start(0) / stop(); by hand: main([port]).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /** Answers one request with the "datas" of a success envelope, or throws Fail. */
    interface Route { Object answer(Call call) throws Fail; }

    /** A status other than success ("9104", "9105", "9998", ...), sent in the envelope. */
    static final class Fail extends Exception {
        final String status;
        Fail(String status, String message) { super(message); this.status = status; }
    }

    /** One request: its path without the base URL prefix, its params (JSON body and query), headers, own base URL. */
    record Call(String prefix, String path, JSONObject params, Headers headers, String base) {
        String token() { String t = headers.getFirst("Authorization"); return t == null ? "" : t; }
        Object data(String name) { return StubServer.data(name, base); }
    }

    static final String SUCCESS = "1001";
    /** First path segments of the local base URLs (main-test/, universal/, flipped/, ygone/, the legacy app/). */
    private static final Set<String> PREFIXES = Set.of("main-test", "universal", "flipped", "ygone", "app");
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static ExecutorService pool;
    private static volatile Headers lastHeaders;
    private static volatile String lastBody;

    static {
        route(c -> c.data("app-config"), "app/queryConfig", "appConfig/dynamicConfig");
        route(c -> c.data("ad-open"), "app/ad/open");
        Accounts.register();
        FlutterRoutes.register();
        Uploads.register();
        KidsRoutes.register();
        LongVideoRoutes.register();
        CourseRoutes.register();
        FanzhuanRoutes.register();
        AppRoutes.register();
        DubRoutes.register();
        OssRoutes.register();
        AccountRoutes.register();
        CommunityRoutes.register();
        MineRoutes.register();
        SystemRoutes.register();
        IpaRoutes.register();
        WordRoutes.register();
        VideoStudyRoutes.register();
        HomeRoutes.register();
        ProgramRoutes.register();
        RadioRoutes.register();
        ServiceRoutes.register();
        OlderRoutes.register();
        ScreensRoutes.register();
    }

    static void route(Route route, String... paths) { for (String p : paths) ROUTES.put(p, route); }

    /** Starts the server on the loopback address (port 0: a free one); returns "127.0.0.1:port", the app's local host. */
    public static synchronized String start(int port) throws IOException {
        stop();
        Accounts.reset();
        KidsRoutes.reset();
        LongVideoRoutes.reset();
        CourseRoutes.reset();
        FanzhuanRoutes.reset();
        AppRoutes.reset();
        DubRoutes.reset();
        CommunityRoutes.reset();
        MineRoutes.reset();
        SystemRoutes.reset();
        WordRoutes.reset();
        VideoStudyRoutes.reset();
        HomeRoutes.reset();
        ServiceRoutes.reset();
        OlderRoutes.reset();
        ScreensRoutes.reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", StubServer::handle);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.start();
        log("listening on " + baseUrl() + ", data " + dataDir().toAbsolutePath());
        return hostPort();
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public static int port() { return http.getAddress().getPort(); }
    public static String hostPort() { return "127.0.0.1:" + port(); }
    public static String baseUrl() { return "http://" + hostPort() + "/"; }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8873);
        Thread.currentThread().join();
    }

    /** For tests: a header and the raw body of the last request read. */
    public static String lastHeader(String name) { return lastHeaders == null ? null : lastHeaders.getFirst(name); }
    public static String lastBody() { return lastBody; }

    static void log(String line) { System.out.println("[stub-server] " + line); }

    static Path dataDir() { return Paths.get(System.getProperty("stub.server.data", "stubs/server/data")); }

    /** The JSON of data file name.json, with "{base}" read as this server's base URL. */
    static Object data(String name, String base) {
        try {
            String text = Files.readString(dataDir().resolve(name + ".json")).replace("{base}", base);
            return JSON.parse(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String raw = ex.getRequestURI().getPath(), path = raw.substring(1);
            if (path.startsWith("files/")) { file(ex, path.substring(6)); return; }
            if (path.isEmpty() || path.endsWith(".html") && !path.contains("/")) { file(ex, "web/" + (path.isEmpty() ? "index.html" : path)); return; } // the web pages
            if ("PUT".equals(ex.getRequestMethod())) { OssRoutes.put(ex, path); return; }
            if (OssRoutes.sts(ex, path)) return; // the STS server, answered in its own JSON
            if (OlderRoutes.page(ex, path)) return; // the older course screens' web pages
            String prefix = "";
            Route route = ROUTES.get(path);
            int slash = path.indexOf('/');
            if (route == null && slash > 0 && PREFIXES.contains(path.substring(0, slash))) {
                prefix = path.substring(0, slash);
                path = path.substring(slash + 1);
                route = ROUTES.get(path);
            }
            if (route == null) {
                log(ex.getRequestMethod() + " " + raw + " -> 404 (no route)");
                send(ex, 404, "text/plain; charset=utf-8", ("no route for " + raw).getBytes(UTF_8));
                return;
            }
            JSONObject reply = new JSONObject(true);
            try {
                Object datas = route.answer(new Call(prefix, path, params(ex), ex.getRequestHeaders(),
                        "http://" + ex.getRequestHeaders().getFirst("Host") + "/"));
                reply.put("status", SUCCESS);
                reply.put("message", "success");
                reply.put("datas", datas);
            } catch (Fail f) {
                reply.put("status", f.status);
                reply.put("message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.put("status", "9999");
                reply.put("message", String.valueOf(e));
            }
            reply.put("timestamp", System.currentTimeMillis());
            reply.put("sign", "");
            log(ex.getRequestMethod() + " " + raw + " -> " + reply.get("status"));
            send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(UTF_8));
        }
    }

    private static JSONObject params(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String body = new String(bytes, UTF_8).trim(), type = ex.getRequestHeaders().getFirst("Content-Type");
        lastHeaders = ex.getRequestHeaders();
        lastBody = body;
        boolean multipart = type != null && type.startsWith("multipart/");
        boolean form = !multipart && !body.isEmpty() && !body.startsWith("{") && !body.startsWith("["); // the legacy form posts
        JSONObject params = multipart ? Uploads.parts(bytes, type)
                : body.isEmpty() || form ? new JSONObject(true) : JSON.parseObject(body, Feature.OrderedField);
        String query = form ? body : ex.getRequestURI().getRawQuery();
        if (form && ex.getRequestURI().getRawQuery() != null) query += "&" + ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    /** Serves data/files/name (images and other media the data files point at) and upload/name (uploaded files). */
    private static void file(HttpExchange ex, String name) throws IOException {
        boolean upload = name.startsWith(Uploads.PREFIX);
        Path dir = upload ? Uploads.dir() : dataDir().resolve("files").normalize();
        Path f = dir.resolve(upload ? name.substring(Uploads.PREFIX.length()) : name).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
