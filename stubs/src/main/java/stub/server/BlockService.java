// Stand-in server for blocking users in a room: who blocked whom, per room session.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /v3/users/block and /v3/users/unblock, form fields sendToken (the blocker's room session),
 * recipient (the nick) and, on block, text (the last message seen): 204, or 400 without a token or
 * a nick. {@link #blocks} tells the room's relay whose messages a session no longer receives.
 */
final class BlockService {
    private static final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = SearchService.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = form.getOrDefault("sendToken", "");
        String nick = form.getOrDefault("recipient", "");
        if (!"POST".equals(ex.getRequestMethod()) || token.isEmpty() || nick.isEmpty()) {
            StandInServer.reply(ex, 400, "{\"error\":\"sendToken and recipient are needed\"}");
            return;
        }
        Set<String> nicks = blocked.computeIfAbsent(token, k -> ConcurrentHashMap.newKeySet());
        if (ex.getRequestURI().getPath().endsWith("/unblock")) {
            nicks.remove(nick);
        } else {
            nicks.add(nick);
        }
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    /** Whether the room session sendToken has blocked the nick. */
    static boolean blocks(String sendToken, String nick) {
        return sendToken != null && blocked.getOrDefault(sendToken, Set.of()).contains(nick);
    }
}
