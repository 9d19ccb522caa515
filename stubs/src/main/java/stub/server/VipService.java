// Stand-in server for the app's VIP service: each subscriber's VIP nick, its colour, the profile
// description and the blocked messages, kept in memory, and the options from stubs/data.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call but the options needs the bearer token of a subscriber (401 without a token, 403
 * for a non-subscriber); the app asks for the options at its start, with no token.
 * <ul>
 * <li>GET /user: {nick, description}; /user/nick and /user/description: GET (204 when none), POST
 * to create, PUT to change, DELETE.</li>
 * <li>GET /user/nick/validate?nick=: 200, or 403 {code, description} for a nick of the wrong form
 * (4001) or another user's (4002).</li>
 * <li>GET /options/nick/color and /options/all: from stubs/data/vip-options.json.</li>
 * <li>/bpvip/user/block-messages: GET the list, POST adds the texts it lacks (each given an id),
 * DELETE removes those with the texts sent.</li>
 * </ul>
 */
final class VipService {
    private final Map<String, Object> options;
    private final Map<String, Map<String, Object>> nicks = new ConcurrentHashMap<>();
    private final Map<String, Object> descriptions = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> blocked = new ConcurrentHashMap<>();
    private long lastId;

    @SuppressWarnings("unchecked")
    VipService(String optionsJson) {
        options = (Map<String, Object>) Json.parse(optionsJson);
    }

    /** The subscriber's description, or null. */
    Object descriptionOf(String login) {
        return descriptions.get(login);
    }

    void user(HttpExchange ex) throws IOException {
        String login = subscriber(ex);
        if (login != null) {
            Map<String, Object> user = new HashMap<>();
            user.put("nick", nicks.get(login));
            user.put("description", descriptions.get(login));
            StandInServer.reply(ex, 200, Json.write(user));
        }
    }

    @SuppressWarnings("unchecked")
    void nick(HttpExchange ex) throws IOException {
        String login = subscriber(ex);
        if (login == null) return;
        if (ex.getRequestURI().getPath().endsWith("/validate")) {
            String nick = AuthService.form(ex.getRequestURI().getRawQuery()).getOrDefault("nick", "");
            String error = nickError(login, nick);
            StandInServer.reply(ex, error == null ? 200 : 403, error == null ? "\"valid\"" : error);
            return;
        }
        switch (ex.getRequestMethod()) {
            case "POST":
            case "PUT":
                Map<String, Object> nick = (Map<String, Object>) Json.parse(body(ex));
                String error = nickError(login, String.valueOf(nick.get("nickname")));
                if (error != null || "PUT".equals(ex.getRequestMethod()) != nicks.containsKey(login)) {
                    StandInServer.reply(ex, error != null ? 403 : 409, error != null ? error : "{\"code\":\"4090\"}");
                    return;
                }
                nick.put("expiration", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                nicks.put(login, nick);
                StandInServer.reply(ex, 200, Json.write(nick));
                break;
            case "DELETE":
                StandInServer.reply(ex, nicks.remove(login) == null ? 404 : 200, "{}");
                break;
            default:
                answer(ex, nicks.get(login));
        }
    }

    void description(HttpExchange ex) throws IOException {
        String login = subscriber(ex);
        if (login == null) return;
        if ("POST".equals(ex.getRequestMethod()) || "PUT".equals(ex.getRequestMethod())) {
            String description = body(ex);
            descriptions.put(login, Json.parse(description));
            StandInServer.reply(ex, 200, description);
        } else if ("DELETE".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, descriptions.remove(login) == null ? 404 : 200, "\"removed\"");
        } else {
            answer(ex, descriptions.get(login));
        }
    }

    void options(HttpExchange ex) throws IOException {
        boolean colors = ex.getRequestURI().getPath().endsWith("/nick/color");
        StandInServer.reply(ex, 200, Json.write(colors ? options.get("colors")
                : Map.of("ages", options.get("ages"), "civilStatus", options.get("civilStatus"))));
    }

    @SuppressWarnings("unchecked")
    void blockedMessages(HttpExchange ex) throws IOException {
        String login = subscriber(ex);
        if (login == null) return;
        List<Object> list = blocked.computeIfAbsent(login, k -> new ArrayList<>());
        synchronized (list) {
            String sentBody = body(ex);
            for (Object sent : (List<Object>) Json.parse(sentBody.isEmpty() ? "[]" : sentBody)) {
                Map<String, Object> message = (Map<String, Object>) sent;
                // One entry per text (in any case); a new one (the app's id -99) gets its id here.
                boolean known = list.stream().anyMatch(kept -> sameText(kept, message));
                if ("DELETE".equals(ex.getRequestMethod())) {
                    list.removeIf(kept -> sameText(kept, message));
                } else if ("POST".equals(ex.getRequestMethod()) && !known) {
                    message.put("id", ++lastId);
                    list.add(message);
                }
            }
            StandInServer.reply(ex, 200, Json.write(list));
        }
    }

    /** The nick's error answer, or null when it may be this user's. */
    private String nickError(String login, String nick) {
        if (!nick.matches("[\\p{L}\\p{N} _.-]{3,18}")) {
            return "{\"code\":\"4001\",\"description\":\"Use de 3 a 18 letras, números, espaço, _ . ou -\"}";
        }
        for (Map.Entry<String, Map<String, Object>> other : nicks.entrySet()) {
            if (!other.getKey().equals(login) && nick.equalsIgnoreCase(String.valueOf(other.getValue().get("nickname")))) {
                return "{\"code\":\"4002\",\"description\":\"Este apelido já é de outro VIP\"}";
            }
        }
        return null;
    }

    private static String subscriber(HttpExchange ex) throws IOException {
        String login = AuthService.loginOf(ex);
        if (login == null || !AuthService.isSubscriber(login)) {
            StandInServer.reply(ex, login == null ? 401 : 403, "{\"code\":\"" + (login == null ? 401 : 403) + "\"}");
            return null;
        }
        return login;
    }

    private static void answer(HttpExchange ex, Object value) throws IOException {
        if (value == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        } else {
            StandInServer.reply(ex, 200, Json.write(value));
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean sameText(Object kept, Map<String, Object> sent) {
        return String.valueOf(((Map<String, Object>) kept).get("message")).equalsIgnoreCase(String.valueOf(sent.get("message")));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
