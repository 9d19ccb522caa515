// Stand-in server for the app's back ends: the DNA service (server clock, RSA keys, device
// information) and its error log, answered as the app's dna package (UOLDNAServices, LogServices)
// calls them.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <ul>
 * <li>HEAD service/ts: the server's clock in the Date header.</li>
 * <li>PUT service/keysmanager ({"identifier", "token"}): when the token's time (its first 4 bytes,
 * seconds, as hex) is within five minutes of the server's clock, the key id, the public key the
 * device encrypts with (X.509) and the private key it signs with (PKCS#8), both Base64 URL-safe.
 * Both key pairs are made when the server starts.</li>
 * <li>POST service/sample/typed;type=app: checks the request's signature, decrypts the payload
 * (version byte, key id, RSA-encrypted AES key, AES-encrypted device information JSON), stores
 * the device information and answers the device's DNA (id, hash, last update, IP address).</li>
 * <li>POST (log) v2/error: stores the error log sent.</li>
 * </ul>
 */
final class DnaService {
    private static final long CLOCK_SKEW_SECONDS = 300;

    private final KeyPair encryptKeys;
    private final KeyPair signKeys;
    private final String keyId = UUID.randomUUID().toString();
    /** Device information received, by device id. */
    final Map<String, Object> devices = new ConcurrentHashMap<>();
    /** Error logs received. */
    final List<Object> logs = new CopyOnWriteArrayList<>();

    DnaService() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            encryptKeys = generator.generateKeyPair();
            signKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    void timestamp(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    void key(HttpExchange ex) throws IOException {
        Map<?, ?> request = (Map<?, ?>) Json.parse(body(ex));
        String token = (String) request.get("token");
        if (request.get("identifier") == null || token == null || !token.matches("[0-9a-f]{24}")) {
            StandInServer.reply(ex, 400, "{\"error\":\"identifier and token required\"}");
            return;
        }
        long seconds = Integer.toUnsignedLong(ByteBuffer.wrap(hex(token)).getInt());
        if (Math.abs(Instant.now().getEpochSecond() - seconds) > CLOCK_SKEW_SECONDS) {
            StandInServer.reply(ex, 403, "{\"error\":\"token expired\"}");
            return;
        }
        Map<String, Object> key = new LinkedHashMap<>();
        key.put("id", keyId);
        key.put("keyEncrypt", Base64.getUrlEncoder().encodeToString(encryptKeys.getPublic().getEncoded()));
        key.put("keySign", Base64.getUrlEncoder().encodeToString(signKeys.getPrivate().getEncoded()));
        StandInServer.reply(ex, 200, Json.write(key));
    }

    void deviceInfo(HttpExchange ex) throws IOException {
        String payload = body(ex);
        Object info;
        try {
            if (!signed(ex, payload)) {
                StandInServer.reply(ex, 401, "{\"error\":\"bad signature\"}");
                return;
            }
            info = Json.parse(decrypt(Base64.getUrlDecoder().decode(payload.trim())));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            StandInServer.reply(ex, 400, "{\"error\":\"payload not readable\"}");
            return;
        }
        Map<?, ?> device = (Map<?, ?>) info;
        String id = (String) device.get("_id");
        if (id == null || id.isEmpty() || !devices.containsKey(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        devices.put(id, info);
        Map<String, Object> dna = new LinkedHashMap<>();
        dna.put("_id", id);
        dna.put("hash", sha256(Json.write(device.get("attributes"))));
        dna.put("lastUpdate", Instant.now().toString());
        dna.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        StandInServer.reply(ex, 200, Json.write(dna));
    }

    void log(HttpExchange ex) throws IOException {
        logs.add(Json.parse(body(ex)));
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    /** SHA1withRSA over MD5(Date + Content-Type + body length) followed by the body. */
    private boolean signed(HttpExchange ex, String payload) throws GeneralSecurityException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("Date");
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (authorization == null || !authorization.startsWith("Signature ") || date == null) {
            return false;
        }
        byte[] header = MessageDigest.getInstance("MD5").digest(
                (date + (contentType == null ? "" : contentType) + payload.length()).getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(signKeys.getPublic());
        signature.update(header);
        signature.update(payload.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getUrlDecoder().decode(authorization.substring("Signature ".length())));
    }

    private String decrypt(byte[] data) throws GeneralSecurityException {
        byte[] id = keyId.getBytes(StandardCharsets.UTF_8);
        int keyLength = ((RSAPublicKey) encryptKeys.getPublic()).getModulus().bitLength() / 8;
        if (data.length < 1 + id.length + keyLength || data[0] != 1
                || !Arrays.equals(id, Arrays.copyOfRange(data, 1, 1 + id.length))) {
            throw new GeneralSecurityException("unknown payload version or key");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, encryptKeys.getPrivate());
        byte[] aesKey = rsa.doFinal(data, 1 + id.length, keyLength);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        int start = 1 + id.length + keyLength;
        return new String(aes.doFinal(data, start, data.length - start), StandardCharsets.UTF_8);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
