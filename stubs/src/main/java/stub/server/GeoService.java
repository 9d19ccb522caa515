// Stand-in server for the app's back ends: nearby users and their invites (the geo service), as
// the app's GeoModel, NearbyInvitesService and JoinRoomModel.joinGeoRoom call it.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <ul>
 * <li>POST /v3/geo (form nick, latitude, longitude): registers the user at that position and keeps
 * the answer open as a stream of {@code callback(<json>);} blocks: first {"geoSessionId"}, then each
 * invite sent to this user. The user leaves when the stream closes.</li>
 * <li>GET /v4/geo?latitude&amp;longitude&amp;minDistance: the registered users within minDistance
 * meters of the point, nearest first, each with its distance and its range (the distance rounded
 * up to whole kilometres, in meters); the caller's own device (x-from-id) is left out.</li>
 * <li>POST /v3/geo/create (form guestId..., senderId): opens a geo room for the sender (a room of
 * the tree that no theme lists, with a seat for each) and sends an invite to each guest's stream;
 * answers the room and the sender's token in it, once the request carries a passed check as a
 * room's join does ({@link RoomService}). GET: a captcha token.</li>
 * <li>GET /v1b/node/check?nodeId=...: whether each geo room is still open.</li>
 * </ul>
 */
final class GeoService {
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final long KEEP_ALIVE_SECONDS = 20;

    static final class User {
        final String id = UUID.randomUUID().toString();
        final String nick;
        final String device;
        final double latitude;
        final double longitude;
        final long timeAdded = System.currentTimeMillis();
        final int remotePort;
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();

        User(String nick, String device, double latitude, double longitude, int remotePort) {
            this.nick = nick;
            this.device = device;
            this.latitude = latitude;
            this.longitude = longitude;
            this.remotePort = remotePort;
        }
    }

    /** Users whose stream is open, by geo session id. */
    final Map<String, User> users = new ConcurrentHashMap<>();
    /** Geo rooms opened, by node id: the room's node JSON. */
    final Map<Integer, Map<String, Object>> rooms = new ConcurrentHashMap<>();
    /** The tree the geo rooms join, so that guests enter them as any room ({@link RoomService}). */
    private final ThemeTree themes;
    /** The rooms' checks and chat, which the sender's entry into its geo room goes through. */
    private final RoomService roomService;

    GeoService(ThemeTree themes, RoomService roomService) {
        this.themes = themes;
        this.roomService = roomService;
    }

    void listen(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String nick = first(form, "nick");
        Double latitude = number(first(form, "latitude"));
        Double longitude = number(first(form, "longitude"));
        if (nick == null || nick.isEmpty() || latitude == null || longitude == null) {
            StandInServer.reply(ex, 400, error(1200, "nick, latitude and longitude are required"));
            return;
        }
        User user = new User(nick, ex.getRequestHeaders().getFirst("x-from-id"), latitude, longitude,
                ex.getRemoteAddress().getPort());
        users.put(user.id, user);
        ex.getResponseHeaders().set("Content-Type", "application/x-javascript; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            String block = "callback(" + Json.write(map("geoSessionId", user.id)) + ");\n";
            while (true) {
                out.write(block.getBytes(StandardCharsets.UTF_8));
                out.flush();
                String invite = user.inbox.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                block = invite == null ? "\n" : "callback(" + invite + ");\n";
            }
        } catch (IOException | InterruptedException closed) {
            // the client went away, or the server stops
        } finally {
            users.remove(user.id);
        }
    }

    void search(HttpExchange ex) throws IOException {
        Map<String, List<String>> query = form(ex.getRequestURI().getRawQuery());
        Double latitude = number(first(query, "latitude"));
        Double longitude = number(first(query, "longitude"));
        Double radius = number(first(query, "minDistance"));
        if (latitude == null || longitude == null || radius == null) {
            StandInServer.reply(ex, 400, error(1201, "latitude, longitude and minDistance are required"));
            return;
        }
        String device = ex.getRequestHeaders().getFirst("x-from-id");
        List<Map<String, Object>> near = new ArrayList<>();
        for (User user : users.values()) {
            double distance = distance(latitude, longitude, user.latitude, user.longitude);
            if (distance <= radius && (device == null || !device.equals(user.device))) {
                Map<String, Object> json = map("remotePort", (long) user.remotePort);
                json.put("timeAdded", user.timeAdded);
                json.put("nick", user.nick);
                json.put("id", user.id);
                json.put("distance", distance);
                json.put("range", Math.max(1, Math.ceil(distance / 1000)) * 1000);
                near.add(json);
            }
        }
        near.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
        StandInServer.reply(ex, 200, Json.write(near));
    }

    void create(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 200, Json.write(map("captchaToken", roomService.newCaptcha())));
            return;
        }
        Map<String, List<String>> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        User sender = users.get(String.valueOf(first(form, "senderId")));
        List<String> guests = form.getOrDefault("guestId", new ArrayList<>());
        if (sender == null) {
            StandInServer.reply(ex, 403, error(1202, "sender is not connected to the geo service"));
            return;
        }
        if (guests.isEmpty()) {
            StandInServer.reply(ex, 400, error(1203, "no guests"));
            return;
        }
        ThemeTree.Node node = themes.addRoom("Sala de " + sender.nick, sender.nick, guests.size() + 1);
        Map<String, String> check = new LinkedHashMap<>();
        form.forEach((key, values) -> check.put(key, values.get(0)));
        String roomToken = roomService.enterChecked(ex, check, node, sender.nick);
        if (roomToken == null) {
            StandInServer.reply(ex, 403, error(1202, "Código de segurança incorreto."));
            return;
        }
        int nodeId = node.id;
        Map<String, Object> room = map("nodeId", String.valueOf(nodeId));
        room.put("owner", node.owner);
        room.put("name", node.name);
        room.put("type", node.type);
        room.put("fqn", node.fqn);
        room.put("numericId", nodeId);
        room.put("room", true);
        rooms.put(nodeId, room);
        Map<String, Object> invitedRoom = new LinkedHashMap<>(room);
        invitedRoom.put("nodeId", nodeId);
        invitedRoom.remove("numericId");
        invitedRoom.remove("room");
        for (String guestId : guests) {
            User guest = users.get(guestId);
            if (guest != null) {
                Map<String, Object> invite = map("guestsCount", (long) guests.size());
                invite.put("message", sender.nick + " convidou você para uma sala");
                invite.put("room", invitedRoom);
                invite.put("senderId", sender.id);
                invite.put("sender", sender.nick);
                guest.inbox.add(Json.write(invite));
            }
        }
        Map<String, Object> answer = map("roomToken", roomToken);
        answer.put("room", room);
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    void check(HttpExchange ex) throws IOException {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String id : form(ex.getRequestURI().getRawQuery()).getOrDefault("nodeId", new ArrayList<>())) {
            Double nodeId = number(id);
            if (nodeId == null) continue;
            Map<String, Object> json = map("nodeId", nodeId.longValue());
            json.put("active", rooms.containsKey(nodeId.intValue()));
            answer.add(json);
        }
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    /** Great-circle distance in meters (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    private static Map<String, List<String>> form(String encoded) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return values;
    }

    private static String first(Map<String, List<String>> values, String key) {
        List<String> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String error(long code, String message) {
        Map<String, Object> json = map("errorCode", code);
        json.put("errorMessage", message);
        return Json.write(json);
    }
}
