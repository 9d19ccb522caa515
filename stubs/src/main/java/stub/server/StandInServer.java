// Stand-in server for the app's back ends: one small HTTP server on 127.0.0.1 that answers the
// paths the app calls, from the data files in stubs/data.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Run alone: {@code java -cp stubs/target/classes stub.server.StandInServer [port]} (port also from
 * -Dstub.port, default 18080). In tests: {@code String base = StandInServer.start(0);} ...
 * {@code StandInServer.stop();}. Data files are read from -Dstub.data, else from the first
 * stubs/data found in the working directory or one of its parents.
 *
 * <ul>
 * <li>GET /config/remote-config.json: stubs/data/remote-config.json, every {{base}} replaced by
 * this server's base URL.</li>
 * <li>GET /v3/node, /v3/node/ (the root) and /v3/node/{id}: a node of stubs/data/themes.json with
 * its children.</li>
 * <li>GET /v3/stats/: counts of rooms, seats and users over the same tree.</li>
 * <li>POST /tail/mobile?accountID=...: the Tail Target SDK's device data; each body is kept in
 * memory under its account and the answer counts the posts held for that account.</li>
 * <li>/dna/service/ts, /dna/service/keysmanager, /dna/service/sample/typed and /dna-log/v2/error:
 * the DNA service and its error log ({@link DnaService}).</li>
 * <li>/v3/geo (the invite stream), /v4/geo, /v3/geo/create and /v1b/node/check: nearby users and
 * their invites ({@link GeoService}).</li>
 * <li>GET /v4/search[/room|/theme|/user]: the search ({@link SearchService}); POST /see/: the error
 * reports, GET /legal/ and /termos/: the browser's pages ({@link SupportService}).</li>
 * <li>/oauth/*, /v3/subscriber/userInfo, /proxy/: the account service ({@link AuthService});
 * /user*, /options/*, /bpvip/*: the VIP service ({@link VipService}); /rs/google-sales/: the
 * purchases ({@link SalesService}).</li>
 * <li>POST /logger/upload: the app's log files ({@link LoggerService}).</li>
 * <li>/emotes/: the animated emotes' list and sheets ({@link EmotesService}); /v3/users/block and
 * /unblock ({@link BlockService}); /denounce/*: the report form, its captcha and the reports
 * ({@link DenounceService}).</li>
 * <li>/credential/invite: the private chat's credentials ({@link CredentialService}); /media/*: its
 * photos ({@link MediaService}); /socket.io/: its signalling ({@link SignalingService}).</li>
 * <li>The rooms: join, security checks, quit, and their chat over a WebSocket on the next port
 * ({@link RoomService}, {@link ChatSocket}); the config's {{chat}} marks name it.</li>
 * </ul>
 */
public final class StandInServer {
    public static final int DEFAULT_PORT = 18080;

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static ThemeTree themes;
    private static final Map<String, List<String>> tailPosts = new HashMap<>();
    private static DnaService dna;
    private static volatile String nodeCookie;
    private static GeoService geo;
    private static RoomService rooms;
    private static String chatUrl;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        Path data = dataDir();
        themes = new ThemeTree(read(data.resolve("themes.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config/remote-config.json", ex -> {
            String config = read(dataDir().resolve("remote-config.json")).replace("{{base}}", baseUrl).replace("{{chat}}", chatUrl);
            reply(ex, 200, config);
        });
        server.createContext("/v3/node", StandInServer::node);
        server.createContext("/v3/stats", ex -> reply(ex, 200, Json.write(themes.statsJson())));
        server.createContext("/tail/mobile", StandInServer::tailPost);
        dna = new DnaService();
        server.createContext("/dna/service/ts", dna::timestamp);
        server.createContext("/dna/service/keysmanager", dna::key);
        server.createContext("/dna/service/sample/typed", dna::deviceInfo);
        server.createContext("/dna-log/v2/error", dna::log);
        server.createContext("/v4/search", new SearchService(themes, read(data.resolve("users.json")))::search);
        server.createContext("/see/", SupportService::report);
        server.createContext("/legal/", SupportService::page);
        server.createContext("/termos/", SupportService::page);
        server.createContext("/featured/", SupportService::page);
        server.createContext("/vip/", SupportService::page);
        String remoteConfig = read(data.resolve("remote-config.json"));
        AuthService auth = new AuthService(read(data.resolve("accounts.json")), remoteConfig);
        server.createContext("/oauth/authorize", auth::authorize);
        server.createContext("/oauth/token", auth::token);
        server.createContext("/oauth/profile", auth::profile);
        server.createContext("/oauth/checkout", auth::checkout);
        server.createContext("/oauth/logout", auth::logout);
        server.createContext("/v3/subscriber/userInfo", auth::subscriber);
        server.createContext("/proxy/", auth::proxy);
        VipService vip = new VipService(read(data.resolve("vip-options.json")));
        server.createContext("/user/nick", vip::nick);
        server.createContext("/user/description", vip::description);
        server.createContext("/user", vip::user);
        server.createContext("/options/", vip::options);
        server.createContext("/bpvip/user/block-messages", vip::blockedMessages);
        server.createContext("/rs/google-sales/", new SalesService(remoteConfig)::purchase);
        server.createContext("/logger/upload", LoggerService::upload);
        server.createContext("/emotes/", new EmotesService(read(data.resolve("emotes.json")))::handle);
        server.createContext("/v3/users/block", BlockService::handle);
        server.createContext("/v3/users/unblock", BlockService::handle);
        server.createContext("/denounce/form", DenounceService::form);
        server.createContext("/denounce/captcha/", DenounceService::captcha);
        server.createContext("/denounce/report", DenounceService::report);
        server.createContext("/credential/invite", CredentialService::invite);
        server.createContext("/credential/userinfo", CredentialService::userInfo);
        MediaService media = new MediaService();
        server.createContext("/media/upload-url/", media::uploadUrl);
        server.createContext("/media/upload/", media::upload);
        server.createContext("/media/files/", media::download);
        server.createContext("/socket.io/", new SignalingService(media)::handle);
        rooms = new RoomService(themes, dna);
        rooms.vipService = vip;
        chatUrl = "ws://127.0.0.1:" + ChatSocket.listen(port == 0 ? 0 : port + 1, rooms);
        server.createContext("/v1/node/keyActive", rooms::keyActive);
        server.createContext("/captcha/", rooms::captcha);
        server.createContext("/static/recaptcha_v3.html", rooms::page);
        server.createContext("/v3/users/validate", rooms::validateNick);
        server.createContext("/v3/session/quit", rooms::quit);
        server.createContext("/session/revoke-suspension", rooms::revokeSuspension);
        geo = new GeoService(themes, rooms);
        rooms.geo = geo;
        server.createContext("/v3/geo", geo::listen);
        server.createContext("/v4/geo", geo::search);
        server.createContext("/v3/geo/create", geo::create);
        server.createContext("/v1b/node/check", geo::check);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            rooms.stop();
            executor.shutdownNow();
            server = null;
            baseUrl = null;
        }
    }

    /** The rooms of the running server (what a test's second user or a moderator does). */
    public static synchronized RoomService rooms() {
        return rooms;
    }

    /** The running server's base URL (http://127.0.0.1:port), or null when stopped. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    private static void node(HttpExchange ex) throws IOException {
        nodeCookie = ex.getRequestHeaders().getFirst("Cookie");
        String path = ex.getRequestURI().getPath();
        String id = path.replaceFirst("^/v3/node/?", "");
        if (id.endsWith("/join")) {
            rooms.join(ex, id.substring(0, id.length() - "/join".length()));
            return;
        }
        ThemeTree.Node node = id.isEmpty() ? themes.root : themes.find(id);
        if (node == null) {
            reply(ex, 404, "{\"error\":\"node not found\"}");
        } else {
            reply(ex, 200, Json.write(themes.nodeJson(node)));
        }
    }

    private static void tailPost(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String account = "";
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("accountID=")) account = pair.substring("accountID=".length());
        }
        if (account.isEmpty()) {
            reply(ex, 400, "{\"error\":\"accountID missing\"}");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int count;
        synchronized (tailPosts) {
            List<String> posts = tailPosts.computeIfAbsent(account, k -> new ArrayList<>());
            posts.add(body);
            count = posts.size();
        }
        reply(ex, 200, "{\"accountID\":\"" + account.replace("\"", "") + "\",\"received\":" + count + "}");
    }

    /** The bodies the Tail Target SDK posted for an account, oldest first. */
    public static List<String> tailPosts(String account) {
        synchronized (tailPosts) {
            return new ArrayList<>(tailPosts.getOrDefault(account, new ArrayList<>()));
        }
    }

    /** The Cookie header of the last theme tree request, or null. */
    public static String nodeCookie() {
        return nodeCookie;
    }

    /** The device information the DNA service decrypted, by device id. */
    public static Map<String, Object> dnaDevices() {
        return dna == null ? new HashMap<>() : new HashMap<>(dna.devices);
    }

    /** The DNA error logs received, oldest first. */
    public static List<Object> dnaLogs() {
        return dna == null ? new ArrayList<>() : new ArrayList<>(dna.logs);
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Path dataDir() {
        String set = System.getProperty("stub.data");
        if (set != null) return Paths.get(set);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path data = dir.resolve("stubs").resolve("data");
            if (Files.isDirectory(data)) return data;
        }
        throw new IllegalStateException("stubs/data not found; set -Dstub.data=<dir>");
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", String.valueOf(DEFAULT_PORT)));
        System.out.println("Stand-in server at " + start(port));
        Thread.currentThread().join();
    }
}
