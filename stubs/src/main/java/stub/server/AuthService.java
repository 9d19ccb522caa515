// Stand-in server for the app's account service (a sign-in service, not rebuilt): the login page
// and its form, the code given for a token to the client that the remote config names, the
// profile, the subscriber check, the checkout and logout pages, and the proxy that a logged-in
// user's calls go through. No account is a subscriber unless a test calls makeSubscriber.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ul>
 * <li>GET /oauth/authorize: the login form; POST /oauth/authorize (user, pass): a redirect to the
 * client's redirect URI with a one-time code, or the form again with an error.</li>
 * <li>POST /oauth/token (code, client_id, client_secret): {access_token, token_type, expires_in
 * in milliseconds}.</li>
 * <li>GET /oauth/profile and /v3/subscriber/userInfo with the token: the account's type and the
 * subscriber answer.</li>
 * <li>GET /oauth/checkout?t=token: the page that leads to the app's billing; GET /oauth/logout:
 * back to the client's logout URI.</li>
 * <li>/proxy/{key}/path: for a valid token, the same call to this server's path.</li>
 * </ul>
 */
public final class AuthService {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Set<String> subscribers = ConcurrentHashMap.newKeySet();

    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, Object> client;
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    AuthService(String accountsJson, String config) {
        for (Object account : (List<Object>) Json.parse(accountsJson)) {
            Map<String, Object> fields = (Map<String, Object>) account;
            accounts.put((String) fields.get("login"), fields);
        }
        Map<String, Object> social = (Map<String, Object>) ((Map<String, Object>) Json.parse(config)).get("social-manager");
        client = (Map<String, Object>) social.get("uol");
        tokens.clear();
        subscribers.clear();
    }

    /** Test use: the account becomes a subscriber. */
    public static void makeSubscriber(String login) {
        subscribers.add(login);
    }

    /** The login that the request's bearer token belongs to, or null. */
    static String loginOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? null : tokens.get(auth.replaceFirst("^\\S+\\s+", ""));
    }

    static boolean isSubscriber(String login) {
        return login != null && subscribers.contains(login);
    }

    void authorize(HttpExchange ex) throws IOException {
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String redirect = params.getOrDefault("redirect_uri", (String) client.get("redirect-uri"));
        if (params.containsKey("client_id") && !params.get("client_id").equals(client.get("client-id"))
                || !redirect.equals(client.get("redirect-uri"))) {
            page(ex, 400, "<p>Cliente desconhecido</p>");
            return;
        }
        String state = params.get("state");
        String form = "<form method=\"post\" action=\"/oauth/authorize\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\">"
                + (state == null ? "" : "<input type=\"hidden\" name=\"state\" value=\"" + state + "\">")
                + "<input name=\"user\"><input name=\"pass\" type=\"password\"><button>Entrar</button></form>";
        if (!"POST".equals(ex.getRequestMethod())) {
            page(ex, 200, form);
            return;
        }
        Map<String, Object> account = accounts.get(params.get("user"));
        if (account == null || !account.get("password").equals(params.get("pass"))) {
            page(ex, 401, "<p>Usu&aacute;rio ou senha incorretos</p>" + form);
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, params.get("user"));
        ex.getResponseHeaders().set("Location", redirect + "?code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, "UTF-8")));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    void token(HttpExchange ex) throws IOException {
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!client.get("client-id").equals(params.get("client_id")) || !client.get("client-secret").equals(params.get("client_secret"))) {
            StandInServer.reply(ex, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String login = params.get("code") == null ? null : codes.remove(params.get("code"));
        if (login == null || !"authorization_code".equals(params.get("grant_type"))) {
            StandInServer.reply(ex, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, login);
        StandInServer.reply(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600000}");
    }

    void profile(HttpExchange ex) throws IOException {
        String login = loginOf(ex);
        if (login == null) {
            StandInServer.reply(ex, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        Map<String, Object> account = accounts.get(login);
        Map<String, Object> profile = new HashMap<>();
        profile.put("type", account.get("type"));
        profile.put("user", Map.of("login", login));
        profile.put("INDIVIDUAL".equals(account.get("type")) ? "individual" : "company", Map.of("firstName", account.get("name")));
        StandInServer.reply(ex, 200, Json.write(profile));
    }

    void subscriber(HttpExchange ex) throws IOException {
        String login = loginOf(ex);
        if (login == null) {
            StandInServer.reply(ex, 401, "{\"error\":\"invalid_token\"}");
        } else {
            StandInServer.reply(ex, 200, "{\"login\":\"" + login + "\",\"subscriber\":" + isSubscriber(login) + "}");
        }
    }

    void checkout(HttpExchange ex) throws IOException {
        String token = form(ex.getRequestURI().getRawQuery()).get("t");
        if (token == null || !tokens.containsKey(token)) {
            page(ex, 401, "<p>Sess&atilde;o expirada</p>");
        } else {
            page(ex, 200, "<p>Complete seu cadastro de assinante</p><a href=\"uol-bate-papo-callback://redirector\">Assinar</a>");
        }
    }

    void logout(HttpExchange ex) throws IOException {
        String login = loginOf(ex);
        tokens.values().removeIf(l -> l.equals(login));
        ex.getResponseHeaders().set("Location", (String) client.get("logout-redirect-uri"));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** /proxy/{key}/path: the same call to path on this server, for a valid token only. */
    void proxy(HttpExchange ex) throws IOException {
        if (loginOf(ex) == null) {
            StandInServer.reply(ex, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/proxy/[^/]+", "");
        String query = ex.getRequestURI().getRawQuery();
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path + (query == null ? "" : "?" + query)).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        for (String header : new String[] {"Authorization", "Content-Type", "x-from-id"}) {
            String value = ex.getRequestHeaders().getFirst(header);
            if (value != null) c.setRequestProperty(header, value);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void page(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
