// Stand-in server for the private chat's media store: a signed upload URL for a room token, the
// PUT of a photo (kept only encrypted, AES/CTR under a key and IV made for it, which the signalling
// server hands to the downloader), and the download of the encrypted bytes for a room's token.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /media/upload-url/?token=room token: {img, url} (url: /media/upload/{img}?room=..&sig=..);
 * PUT that url: the photo; GET /media/files/ with the header Token (a JWT whose claims carry the
 * room token and img): the stored encrypted bytes.
 */
public final class MediaService {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private static final Map<String, String> uploaders = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    MediaService() {
        stored.clear();
        uploaders.clear();
    }

    /** How many photos the nick stored in the room. */
    static long photosOf(String room, String nick) {
        return stored.keySet().stream().filter(k -> k.startsWith(room + "/") && nick.equals(uploaders.get(k))).count();
    }

    /** The encrypted bytes stored for a room's photo, or null. */
    public static byte[] stored(String room, String img) {
        return stored.get(room + "/" + img);
    }

    String secret(String room, String img) {
        return secrets.get(room + "/" + img);
    }

    void uploadUrl(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String token = query != null && query.startsWith("token=") ? query.substring(6) : null;
        Map<String, Object> claims = CredentialService.verify(token);
        if (claims == null) {
            StandInServer.reply(ex, 403, "{\"error\":\"invalid token\"}");
            return;
        }
        String room = (String) claims.get("room");
        String img = UUID.randomUUID().toString();
        uploaders.put(room + "/" + img, (String) claims.get("nick"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("img", img);
        answer.put("url", StandInServer.baseUrl() + "/media/upload/" + img + "?room=" + room + "&sig=" + sig(room, img));
        StandInServer.reply(ex, 200, Json.write(answer));
    }

    void upload(HttpExchange ex) throws IOException {
        String img = ex.getRequestURI().getPath().replaceFirst("^/media/upload/", "");
        String query = ex.getRequestURI().getQuery();
        String room = null, sig = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("room=")) room = pair.substring(5);
            if (pair.startsWith("sig=")) sig = pair.substring(4);
        }
        if (!"PUT".equals(ex.getRequestMethod()) || room == null || !sig(room, img).equals(sig)) {
            StandInServer.reply(ex, 403, "{\"error\":\"unsigned upload\"}");
            return;
        }
        byte[] photo = ex.getRequestBody().readAllBytes();
        String key = word(16), iv = word(16);
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            stored.put(room + "/" + img, cipher.doFinal(photo));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        secrets.put(room + "/" + img, key + ":" + iv);
        StandInServer.reply(ex, 200, "{\"img\":\"" + img + "\"}");
    }

    void download(HttpExchange ex) throws IOException {
        Map<String, Object> download = CredentialService.claims(ex.getRequestHeaders().getFirst("Token"));
        Map<String, Object> claims = download == null ? null : CredentialService.verify((String) download.get("token"));
        byte[] data = claims == null ? null : stored((String) claims.get("room"), (String) download.get("img"));
        if (data == null) {
            StandInServer.reply(ex, claims == null ? 403 : 404, "{\"error\":\"no such photo for this token\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String sig(String room, String img) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(CredentialService.sign("upload:" + room + ":" + img));
    }

    private String word(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return b.toString();
    }
}
