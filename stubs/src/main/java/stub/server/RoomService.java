// Stand-in for the chat servers' room service: join tokens and captchas, the security check, the
// join itself with the room's capacity, nick checks, quit and session revalidation over HTTP, and
// the rooms' chat over ChatSocket (users, relayed messages, joins and leaves).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * <ul>
 * <li>GET /v1/node/keyActive: 204 while the Turing check is on ({@link #setTuringActive}), else 200.</li>
 * <li>GET /v3/node/{id}/join: a captcha token (its text drawn at /captcha/{token}.jpg and spelt as
 * tones at /captcha/{token}.wav) and the timestamp a ticket is made from.</li>
 * <li>POST /v3/node/{id}/join: passes a known device DNA (Cookie DNA=..., X-Validation DNA*), a
 * captcha answer, a multicaptcha page token (mcap) or a ticket (base64 of "timestamp:nodeId");
 * refuses a nick in use (1008), a full room (1806), an unknown room (1203), a failed check (1011
 * for DNA alone, else 1202); answers the room token and the users in the room. A subscriber's join
 * (its token through the proxy) lists the user as VIP, with its VIP description if showDescription.</li>
 * <li>POST /v3/users/validate, POST /v3/session/quit (ends the session, announces the leave), PUT
 * /session/revoke-suspension (a suspended session passes a new check).</li>
 * <li>{@link #kick}: a moderator's kick (error 1302 on the chat, then its close).</li>
 * <li>/static/recaptcha_v3.html: the multicaptcha page; it reports its token on the console.</li>
 * <li>WebSocket /v2/websocket?bpId=N with Cookie BPWS_TOKEN_N=roomToken: the room's chat.</li>
 * </ul>
 */
public final class RoomService {
    private static final long TICKET_SECONDS = 300;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean turingActive;

    /** A user in a room, from the join until quit. */
    static final class Session {
        final String token;
        final ThemeTree.Node room;
        final String nick;
        final String color;
        volatile ChatSocket socket;
        volatile boolean suspended;
        boolean entered;
        /** A subscriber's join (its token came through the proxy): VIP, with the description shown if asked. */
        boolean vip;
        Object description;

        Session(String token, ThemeTree.Node room, String nick, String color) {
            this.token = token;
            this.room = room;
            this.nick = nick;
            this.color = color;
        }
    }

    private final ThemeTree themes;
    private final DnaService dna;
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Long> tickets = new ConcurrentHashMap<>();
    private final Set<String> pageTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Runnable> stops = new CopyOnWriteArrayList<>();
    /** Where a VIP's description is kept. */
    VipService vipService;
    /** The nearby users, whose nicks the geo room ("geosala") checks. */
    GeoService geo;

    RoomService(ThemeTree themes, DnaService dna) {
        this.themes = themes;
        this.dna = dna;
    }

    /** The server's answer to keyActive: whether rooms ask for the Turing check. */
    public static void setTuringActive(boolean active) {
        turingActive = active;
    }

    void onStop(Runnable stop) {
        stops.add(stop);
    }

    void stop() {
        for (Session session : sessions.values()) {
            if (session.socket != null) session.socket.close();
        }
        for (Runnable stop : stops) stop.run();
    }

    void keyActive(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(turingActive ? 204 : 200, -1);
        ex.close();
    }

    /** GET and POST /v3/node/{id}/join. */
    void join(HttpExchange ex, String nodeId) throws IOException {
        ThemeTree.Node room = themes.find(nodeId);
        if (room == null || !ThemeTree.ROOM.equals(room.type)) {
            error(ex, 404, "Sala não encontrada.", 1203);
            return;
        }
        if ("GET".equals(ex.getRequestMethod())) {
            String token = newToken();
            captchas.put(token, newToken().substring(0, 5).toUpperCase());
            long timestamp = System.currentTimeMillis() / 1000;
            tickets.put(timestamp + ":" + room.id, timestamp);
            StandInServer.reply(ex, 200, "{\"captchaToken\":\"" + token + "\",\"timestamp\":" + timestamp + "}");
            return;
        }
        Map<String, String> form = form(body(ex));
        String nick = form.getOrDefault("nick", "").trim();
        if (nick.isEmpty()) {
            error(ex, 400, "Apelido inválido.", 1009);
        } else if (!passed(ex, form, room)) {
            String validation = ex.getRequestHeaders().getFirst("X-Validation");
            boolean dnaOnly = validation != null && validation.startsWith("DNA") && form.get("captchaText") == null
                    && form.get("ticket") == null;
            error(ex, 403, dnaOnly ? "Validação necessária." : "Código de segurança incorreto.", dnaOnly ? 1011 : 1202);
        } else {
            Session session;
            synchronized (themes) {
                if (usersIn(room).stream().anyMatch(s -> s.nick.equalsIgnoreCase(nick))) {
                    error(ex, 409, "Este apelido já está em uso nesta sala.", 1008);
                    return;
                }
                if (room.regularUsers >= room.regularSeats) {
                    error(ex, 403, "Sala lotada.", 1806);
                    return;
                }
                session = new Session(newToken(), room, nick, form.get("color"));
                String login = AuthService.loginOf(ex);
                session.vip = AuthService.isSubscriber(login);
                if (session.vip && "true".equals(form.get("showDescription"))) session.description = vipService.descriptionOf(login);
                room.regularUsers++;
                sessions.put(session.token, session);
            }
            StandInServer.reply(ex, 200, Json.write(Map.of("roomToken", session.token,
                    "userList", userList(room), "subscriber", false, "date", System.currentTimeMillis())));
        }
    }

    /** A captcha for a room that is not open yet (a geo room's): its token. */
    String newCaptcha() {
        String token = newToken();
        captchas.put(token, newToken().substring(0, 5).toUpperCase());
        return token;
    }

    /** Seats the nick in the room when the request carries a passed check (a geo room's sender); else null. */
    String enterChecked(HttpExchange ex, Map<String, String> form, ThemeTree.Node room, String nick) {
        if (!passed(ex, form, room)) return null;
        Session session = new Session(newToken(), room, nick, form.get("color"));
        synchronized (themes) {
            room.regularUsers++;
            sessions.put(session.token, session);
        }
        return session.token;
    }

    /** The check the join carries: a known DNA, a captcha answer, a page token or a ticket. */
    private boolean passed(HttpExchange ex, Map<String, String> form, ThemeTree.Node room) {
        String captchaToken = form.get("captchaToken");
        String text = form.get("captchaText");
        if (captchaToken != null && text != null && text.trim().equalsIgnoreCase(captchas.getOrDefault(captchaToken, "\0"))) {
            captchas.remove(captchaToken);
            return true;
        }
        if ("true".equals(form.get("mcap")) && text != null && pageTokens.remove(text)) {
            return true;
        }
        String ticket = form.get("ticket");
        if (ticket != null) {
            String plain = new String(Base64.getDecoder().decode(ticket), StandardCharsets.UTF_8);
            Long issued = plain.endsWith(":" + room.id) ? tickets.remove(plain) : null;
            return issued != null && System.currentTimeMillis() / 1000 - issued <= TICKET_SECONDS;
        }
        String validation = ex.getRequestHeaders().getFirst("X-Validation");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (validation != null && validation.startsWith("DNA") && cookie != null && cookie.startsWith("DNA=")) {
            return dna.devices.containsKey(cookie.substring(4).split("\\|")[0]);
        }
        return false;
    }

    /** /captcha/{token}.jpg: the answer drawn; .wav: one tone a character. */
    void captcha(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().replaceFirst("^/captcha/", "");
        String answer = captchas.get(file.replaceFirst("\\.\\w+$", ""));
        if (answer == null) {
            error(ex, 404, "Captcha expirado.", 1207);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (file.endsWith(".wav")) {
            wav(answer, bytes);
        } else {
            BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 160, 60);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
            g.drawString(answer, 20, 42);
            g.dispose();
            ImageIO.write(image, "jpg", bytes);
        }
        ex.getResponseHeaders().set("Content-Type", file.endsWith(".wav") ? "audio/wav" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static void wav(String answer, ByteArrayOutputStream out) {
        int rate = 8000;
        int samples = rate / 4 * answer.length();
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            double hz = 300 + 20 * answer.charAt(i / (rate / 4));
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        out.write(wav.array(), 0, wav.capacity());
    }

    /** The multicaptcha page: solving it (its button) logs "recaptchaResponseCallback|token". */
    void page(HttpExchange ex) throws IOException {
        String token = newToken();
        pageTokens.add(token);
        String html = "<html><body><button onclick=\"console.log('recaptchaResponseCallback|" + token
                + "')\">Não sou um robô</button></body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** What a person reads off the image of a captcha token. */
    public String captchaAnswer(String captchaToken) {
        return captchas.get(captchaToken);
    }

    void validateNick(HttpExchange ex) throws IOException {
        Map<String, String> form = form(body(ex));
        String nick = form.getOrDefault("nick", "").trim();
        ThemeTree.Node room = themes.find(form.getOrDefault("nodeId", ""));
        boolean taken = room != null && usersIn(room).stream().anyMatch(s -> s.nick.equalsIgnoreCase(nick));
        String device = ex.getRequestHeaders().getFirst("x-from-id");
        if (nick.isEmpty() || taken) {
            error(ex, 409, "Este apelido já está em uso.", 1008);
        } else if ("geosala".equals(form.get("nodeId")) && geo.users.values().stream()
                .anyMatch(u -> u.nick.equalsIgnoreCase(nick) && (device == null || !device.equals(u.device)))) {
            error(ex, 409, "Este apelido já está em uso por alguém perto de você.", 1205);
        } else {
            StandInServer.reply(ex, 200, "\"" + nick.replace("\"", "") + "\"");
        }
    }

    void quit(HttpExchange ex) throws IOException {
        for (String token : formAll(body(ex), "roomToken")) {
            Session session = sessions.remove(token);
            if (session != null) {
                synchronized (themes) {
                    session.room.regularUsers--;
                }
                if (session.socket != null) session.socket.close();
                announce(session, "LeaveRoomMessage");
            }
        }
        StandInServer.reply(ex, 200, "\"ok\"");
    }

    /** Suspends a user's session (a moderator's act); revoke-suspension lifts it after a new check. */
    public void suspend(String nick) {
        for (Session session : sessions.values()) {
            if (session.nick.equals(nick)) {
                session.suspended = true;
                if (session.socket != null) session.socket.send(error("Sessão suspensa. Valide novamente.", 4803));
            }
        }
    }

    void revokeSuspension(HttpExchange ex) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> request = (Map<String, Object>) Json.parse(body(ex));
        Session session = sessions.get(String.valueOf(request.get("roomToken")));
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : request.entrySet()) {
            if (e.getValue() != null) form.put(e.getKey(), String.valueOf(e.getValue()));
        }
        if (session == null) {
            error(ex, 404, "Sessão não encontrada.", 1203);
        } else if (!passed(ex, form, session.room)) {
            error(ex, 403, "Código de segurança incorreto.", 1202);
        } else {
            session.suspended = false;
            StandInServer.reply(ex, 200, "\"ok\"");
        }
    }

    /** The session a WebSocket request names (?bpId=N and Cookie BPWS_TOKEN_N=token), or null. */
    Session sessionOf(ChatSocket socket) {
        String query = socket.path.contains("?") ? socket.path.substring(socket.path.indexOf('?') + 1) : "";
        String bpId = form(query).get("bpId");
        for (String cookie : socket.headers.getOrDefault("cookie", "").split(";\\s*")) {
            if (cookie.startsWith("BPWS_TOKEN_" + bpId + "=")) {
                return sessions.get(cookie.substring(cookie.indexOf('=') + 1));
            }
        }
        return null;
    }

    void connected(Session session, ChatSocket socket) {
        ChatSocket old = session.socket;
        session.socket = socket;
        if (old != null) old.close();
        if (!session.entered) {
            session.entered = true;
            announce(session, "EnterRoomMessage");
        }
    }

    void dropped(Session session, ChatSocket socket) {
        if (session.socket == socket) session.socket = null;
    }

    /**
     * A moderator's kick of the nick from the room: the user is told why in an error block (the
     * only form the app reads on the chat), the session ends, the others hear the leave and the
     * chat closes as a server closes it.
     */
    public void kick(String roomId, String nick, String reason) {
        for (Session session : sessions.values()) {
            if (session.nick.equals(nick) && session.room == themes.find(roomId) && sessions.remove(session.token) != null) {
                synchronized (themes) {
                    session.room.regularUsers--;
                }
                ChatSocket socket = session.socket;
                if (socket != null) {
                    socket.send(error(reason, 1302));
                    socket.end();
                }
                announce(session, "LeaveRoomMessage");
            }
        }
    }

    /** Ends the nick's chat connections without a close, as a network drop does. */
    public void drop(String nick) {
        for (Session session : sessions.values()) {
            ChatSocket socket = session.socket;
            if (socket != null && session.nick.equals(nick)) socket.close();
        }
    }

    /** A message the app sends: text=..&private=..&recipient=..[&bpm=true: an invite][&sprite=true]. */
    void received(Session from, String text) {
        if (from.suspended || !sessions.containsKey(from.token)) {
            from.socket.send(error("Sessão suspensa. Valide novamente.", 4803));
            return;
        }
        Map<String, String> form = form(text);
        boolean isPrivate = "true".equals(form.get("private"));
        String recipient = form.getOrDefault("recipient", "");
        Session to = usersIn(from.room).stream().filter(s -> s.nick.equals(recipient)).findFirst().orElse(null);
        if (!recipient.isEmpty() && to == null) {
            from.socket.send(error("O usuário " + recipient + " saiu da sala.", 1301));
            return;
        }
        Map<String, Object> message = message(from, "true".equals(form.get("bpm")) ? "BPMMessage"
                : "true".equals(form.get("sprite")) ? "BPSpriteMessage" : "ChatMessage", isPrivate);
        message.put("body", form.getOrDefault("text", ""));
        if (!recipient.isEmpty()) message.put("recipient", recipient);
        String json = Json.write(message);
        for (Session user : usersIn(from.room)) {
            // A user who blocked the sender (BlockService) no longer receives their messages.
            if ((!isPrivate || user == from || user == to) && !BlockService.blocks(user.token, from.nick)) send(user, json);
        }
    }

    private void announce(Session session, String messageClass) {
        Map<String, Object> message = message(session, messageClass, false);
        message.put("body", "EnterRoomMessage".equals(messageClass) ? "entrou na sala." : "saiu da sala.");
        message.put("userlist", userList(session.room));
        String json = Json.write(message);
        for (Session user : usersIn(session.room)) send(user, json);
    }

    private static void send(Session user, String json) {
        ChatSocket socket = user.socket;
        if (socket != null) socket.send(json);
    }

    private static Map<String, Object> message(Session from, String messageClass, boolean isPrivate) {
        Map<String, Object> message = new LinkedHashMap<>();
        Date now = new Date();
        message.put("date", now.getTime());
        message.put("explicitDate", new SimpleDateFormat("HH:mm").format(now));
        message.put("sender", user(from));
        message.put("messageClass", messageClass);
        message.put("private", isPrivate);
        return message;
    }

    private List<Session> usersIn(ThemeTree.Node room) {
        List<Session> users = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.room == room) users.add(session);
        }
        return users;
    }

    private List<Object> userList(ThemeTree.Node room) {
        List<Object> users = new ArrayList<>();
        for (Session session : usersIn(room)) users.add(user(session));
        return users;
    }

    private static Map<String, Object> user(Session session) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("nick", session.nick);
        if (session.color != null) user.put("nickColor", session.color);
        if (session.vip) user.put("isVip", true);
        if (session.description != null) user.put("description", session.description);
        return user;
    }

    private static String error(String message, long code) {
        return "{\"errorMessage\":\"" + message + "\",\"errorCode\":" + code + "}";
    }

    private static void error(HttpExchange ex, int status, String message, long code) throws IOException {
        StandInServer.reply(ex, status, error(message, code));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static List<String> formAll(String body, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) values.add(decode(pair.substring(name.length() + 1)));
        }
        return values;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
