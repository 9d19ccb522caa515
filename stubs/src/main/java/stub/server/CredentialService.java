// Stand-in server for the private chat's credential service: it makes the private room of an
// invite and its two signed room tokens (JWT, HS256 with a key made at server start), which the
// signalling server and the media store check.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /credential/invite {id: the public room's token, i: the inviter's nick, u: the invited
 * nick}: {room, i: the inviter's token, u: the invited user's token}; each token's claims are
 * room, i (its holder's nick), u (the other's), ttl (seconds the invite waits) and nick (the holder).
 * GET /credential/userinfo?token=room token [Authorization: Bearer app token]: {login, subscriber,
 * limitImages, images: the photos the holder stored in the room}; a subscriber only if the bearer's
 * account is one (AuthService.makeSubscriber).
 */
public final class CredentialService {
    static final int INVITE_TTL = 120;
    private static final byte[] key = new byte[32];

    static {
        new SecureRandom().nextBytes(key);
    }

    @SuppressWarnings("unchecked")
    static void invite(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, "{\"error\":\"POST only\"}");
            return;
        }
        Map<String, Object> body;
        try {
            body = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            StandInServer.reply(ex, 400, "{\"error\":\"not JSON\"}");
            return;
        }
        String id = (String) body.get("id"), inviter = (String) body.get("i"), invited = (String) body.get("u");
        if (id == null || id.isEmpty() || inviter == null || inviter.isEmpty() || invited == null
                || invited.isEmpty() || inviter.equals(invited)) {
            StandInServer.reply(ex, 400, "{\"error\":\"id, i and u needed, i and u differ\"}");
            return;
        }
        String room = "bpm-" + UUID.randomUUID();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("room", room);
        answer.put("i", token(room, inviter, invited));
        answer.put("u", token(room, invited, inviter));
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    /** A room token for its holder: i is the holder's nick, u the other user's. */
    static final int FREE_PHOTOS = 2, SUBSCRIBER_PHOTOS = 20;

    static void userInfo(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        Map<String, Object> claims = verify(query != null && query.startsWith("token=") ? query.substring(6) : null);
        if (claims == null) {
            StandInServer.reply(ex, 403, "{\"error\":\"invalid token\"}");
            return;
        }
        String login = AuthService.loginOf(ex);
        boolean subscriber = AuthService.isSubscriber(login);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("login", login != null ? login : claims.get("nick"));
        answer.put("subscriber", subscriber);
        answer.put("limitImages", subscriber ? SUBSCRIBER_PHOTOS : FREE_PHOTOS);
        answer.put("images", MediaService.photosOf((String) claims.get("room"), (String) claims.get("nick")));
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    static String token(String room, String holder, String other) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("room", room);
        claims.put("i", holder);
        claims.put("u", other);
        claims.put("ttl", INVITE_TTL);
        claims.put("nick", holder);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64.encodeToString(sign(signed));
    }

    /** The claims of a token this service signed, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> verify(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = sign(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            return (Map<String, Object>) Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The claims of any JWT, signature unchecked (the app signs its download tokens with a throwaway key). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> claims(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        try {
            return parts.length < 2 ? null
                    : (Map<String, Object>) Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
