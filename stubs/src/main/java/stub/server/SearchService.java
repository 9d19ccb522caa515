// Stand-in server for the app's back ends: the search service (/v4/search, /v4/search/room,
// /v4/search/theme, /v4/search/user), over the theme tree of themes.json and the nicks of users.json.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET with query, maxResults (default 50) and page (from 1, default 1): the themes, rooms or users
 * whose name or nick holds the query, case and accents aside, in the tree's order, that page of
 * them; /v4/search answers {"themes", "users", "rooms"}, each paged alike. A missing or blank query
 * is refused (400).
 */
final class SearchService {
    private final ThemeTree themes;
    private final Map<String, Object> users;

    @SuppressWarnings("unchecked")
    SearchService(ThemeTree themes, String usersJson) {
        this.themes = themes;
        this.users = (Map<String, Object>) Json.parse(usersJson);
    }

    void search(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        String query = params.getOrDefault("query", "").trim();
        if (query.isEmpty()) {
            StandInServer.reply(ex, 400, "{\"error\":\"query missing\"}");
            return;
        }
        int max = number(params.get("maxResults"), 50);
        int page = number(params.get("page"), 1);
        String kind = ex.getRequestURI().getPath().replaceFirst("^/v4/search/?", "");
        List<Object> rooms = new ArrayList<>();
        List<Object> found = new ArrayList<>();
        List<Object> userList = new ArrayList<>();
        collect(themes.root, plain(query), found, rooms, userList);
        Object answer;
        switch (kind) {
            case "room": answer = page(rooms, max, page); break;
            case "theme": answer = page(found, max, page); break;
            case "user": answer = page(userList, max, page); break;
            case "":
                Map<String, Object> all = new LinkedHashMap<>();
                all.put("themes", page(found, max, page));
                all.put("users", page(userList, max, page));
                all.put("rooms", page(rooms, max, page));
                answer = all;
                break;
            default:
                StandInServer.reply(ex, 404, "{\"error\":\"no such search\"}");
                return;
        }
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    private void collect(ThemeTree.Node node, String query, List<Object> found, List<Object> rooms, List<Object> userList) {
        boolean room = ThemeTree.ROOM.equals(node.type);
        if (node.parent != null && plain(node.name).contains(query)) {
            (room ? rooms : found).add(bean(node));
        }
        if (room && users.get(node.name) instanceof List) {
            for (Object nick : (List<?>) users.get(node.name)) {
                if (plain(nick.toString()).contains(query)) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("nick", nick.toString());
                    user.put("room", bean(node));
                    userList.add(user);
                }
            }
        }
        for (ThemeTree.Node child : node.children) {
            collect(child, query, found, rooms, userList);
        }
    }

    private static Map<String, Object> bean(ThemeTree.Node node) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", node.name);
        json.put("owner", node.owner);
        json.put("fqn", node.fqn);
        json.put("type", node.type);
        json.put("nodeId", node.id);
        json.put("parentId", node.parent.id);
        long[] users = new long[2];
        count(node, users);
        json.put("currentRegularUsers", users[0]);
        json.put("currentSubscribers", users[1]);
        return json;
    }

    private static void count(ThemeTree.Node node, long[] users) {
        users[0] += node.regularUsers;
        users[1] += node.subscribers;
        for (ThemeTree.Node child : node.children) {
            count(child, users);
        }
    }

    private static List<Object> page(List<Object> all, int max, int page) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * max));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, max))));
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
