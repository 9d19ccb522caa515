// Stand-in server for the private chat's signalling server: Socket.IO (protocol 5 over Engine.IO 4,
// what the served io.socket client 2.x speaks) in its polling form at /socket.io/, pairing the two
// holders of a private room's tokens and relaying what each sends.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Events (each payload an object naming its room): createOrJoin {token, sender} answers created to
 * the first holder, joined to the second and otherUserJoined to the first, isFull to any other;
 * userMessage and imageup go to both with info.date; imagedown answers its sender with the photo's
 * secret (key:iv) from the media store; offer, answer, candidate, toggleUserMedia (as
 * toggleOtherUserMedia), gotUserMedia (as gotOtherUserMedia to the other, gotUserMedia to the
 * sender), quitCall and quit go to the other; credential and turn answer the sender; reconn
 * {room, token, idEmit} answers reconnecting {room, status 200 or 403, message, idEmit}.
 */
public final class SignalingService {
    private static final String SEP = "\u001e";
    private static final long PING_INTERVAL = 25000;

    private static final class Client {
        final String sid = UUID.randomUUID().toString();
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();

        void event(String name, Map<String, Object> payload) {
            out.add("42" + Json.write(Arrays.asList(name, payload)));
        }
    }

    private static final class PrivateRoom {
        final Map<String, Client> members = new LinkedHashMap<>();
        boolean quit;
    }

    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<String, PrivateRoom> rooms = new HashMap<>();
    private final MediaService media;

    SignalingService(MediaService media) {
        this.media = media;
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (!"polling".equals(query.get("transport")) || !"4".equals(query.get("EIO"))) {
            send(ex, 400, "{\"code\":0,\"message\":\"Transport unknown\"}");
            return;
        }
        String sid = query.get("sid");
        if (sid == null) {
            Client client = new Client();
            clients.put(client.sid, client);
            send(ex, 200, "0{\"sid\":\"" + client.sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_INTERVAL
                    + ",\"pingTimeout\":20000,\"maxPayload\":1000000}");
            return;
        }
        Client client = clients.get(sid);
        if (client == null) {
            send(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
        } else if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String packet : body.split(SEP)) packet(client, packet);
            send(ex, 200, "ok");
        } else {
            List<String> packets = new ArrayList<>();
            try {
                String first = client.out.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
                packets.add(first == null ? "2" : first);
            } catch (InterruptedException e) {
                packets.add("1");
            }
            client.out.drainTo(packets);
            send(ex, 200, String.join(SEP, packets));
        }
    }

    @SuppressWarnings("unchecked")
    private void packet(Client client, String packet) {
        if (packet.startsWith("1") || packet.startsWith("41")) {
            close(client);
        } else if (packet.startsWith("40")) {
            client.out.add("40{\"sid\":\"" + client.sid + "\"}");
        } else if (packet.startsWith("42")) {
            List<Object> event = (List<Object>) Json.parse(packet.substring(packet.indexOf('[')));
            Object payload = event.size() > 1 ? event.get(1) : null;
            synchronized (rooms) {
                event(client, (String) event.get(0), payload instanceof Map ? (Map<String, Object>) payload : new HashMap<>());
            }
        }
    }

    private void event(Client client, String name, Map<String, Object> in) {
        if ("createOrJoin".equals(name)) {
            createOrJoin(client, in);
            return;
        }
        String roomName = (String) in.get("room");
        PrivateRoom room = rooms.get(roomName);
        if ("reconn".equals(name)) {
            Map<String, Object> claims = CredentialService.verify((String) in.get("token"));
            boolean open = room != null && !room.quit && claims != null && roomName.equals(claims.get("room"));
            if (open) room.members.put((String) claims.get("nick"), client);
            Map<String, Object> out = payload(roomName, null);
            out.put("status", open ? 200 : 403);
            out.put("message", open ? "reconnected" : "room expired");
            out.put("idEmit", in.get("idEmit"));
            client.event("reconnecting", out);
            return;
        }
        String sender = (String) in.get("sender");
        if (room == null || sender == null || room.members.get(sender) != client) return;
        switch (name) {
            case "userMessage":
            case "imageup":
                Map<String, Object> out = new LinkedHashMap<>(in);
                out.put("info", Map.of("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
                for (Client member : room.members.values()) member.event(name, out);
                break;
            case "imagedown":
                Map<String, Object> down = new LinkedHashMap<>(in);
                down.put("secret", media.secret(roomName, (String) in.get("img")));
                down.put("info", Map.of("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
                client.event(name, down);
                break;
            case "toggleUserMedia":
                Map<String, Object> toggle = payload(roomName, sender);
                toggle.put("media", in.get("media"));
                toggle.put("status", in.get("status"));
                others(room, client, "toggleOtherUserMedia", toggle);
                break;
            case "gotUserMedia":
                client.event("gotUserMedia", payload(roomName, sender));
                others(room, client, "gotOtherUserMedia", payload(roomName, sender));
                break;
            case "credential":
                Map<String, Object> credential = payload(roomName, null);
                String user = sender + ":" + roomName;
                String password = UUID.randomUUID().toString();
                credential.put("credential", Map.of("username", user, "password", password,
                        "jsonCredential", Json.write(Map.of("username", user, "credential", password))));
                client.event(name, credential);
                break;
            case "turn":
                Map<String, Object> turn = payload(roomName, null);
                String host = "127.0.0.1:3478";
                turn.put("servers", Map.of("turn", "turn:" + host, "stun", "stun:" + host));
                client.event(name, turn);
                break;
            case "offer":
            case "answer":
            case "candidate":
            case "quitCall":
                others(room, client, name, in);
                break;
            case "quit":
                room.quit = true;
                room.members.remove(sender);
                others(room, client, name, payload(roomName, sender));
                break;
            default:
                break;
        }
    }

    private void createOrJoin(Client client, Map<String, Object> in) {
        Map<String, Object> claims = CredentialService.verify((String) in.get("token"));
        String sender = (String) in.get("sender");
        if (claims == null || sender == null || !sender.equals(claims.get("nick"))) {
            client.event("message", Map.of("error", "invalid token"));
            return;
        }
        String roomName = (String) claims.get("room");
        PrivateRoom room = rooms.computeIfAbsent(roomName, k -> new PrivateRoom());
        if (room.quit || (room.members.size() >= 2 && !room.members.containsKey(sender))) {
            client.event("isFull", payload(roomName, sender));
        } else if (room.members.isEmpty() || room.members.keySet().equals(java.util.Set.of(sender))) {
            room.members.put(sender, client);
            client.event("created", payload(roomName, sender));
        } else {
            room.members.put(sender, client);
            client.event("joined", payload(roomName, sender));
            others(room, client, "otherUserJoined", payload(roomName, sender));
        }
    }

    private static void others(PrivateRoom room, Client client, String name, Map<String, Object> payload) {
        for (Client member : room.members.values()) {
            if (member != client) member.event(name, payload);
        }
    }

    private static Map<String, Object> payload(String room, String sender) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("room", room);
        if (sender != null) out.put("sender", sender);
        return out;
    }

    private void close(Client client) {
        clients.remove(client.sid);
        client.out.add("6");
        synchronized (rooms) {
            for (PrivateRoom room : rooms.values()) room.members.values().removeIf(c -> c == client);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
