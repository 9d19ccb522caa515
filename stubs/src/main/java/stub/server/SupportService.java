// Stand-in server for the app's back ends: the error-report intake (the config's
// bp-report-error-service) and the pages the in-app browser opens (legal banner, terms of use).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>POST /see/ (form fields seunome, seuemail, descricao, tipoconexao, ...): a report with a
 * name, an e-mail and a description is kept in memory and answered {"success":true}; one without
 * is refused (400, {"success":false}).</li>
 * <li>GET /legal/ and /termos/: stubs/data/pages/legal.html and termos.html; GET /featured/{name}:
 * the featured apps' icons in stubs/data/featured; GET /vip/ and /vip/banner.png: the VIP
 * advertising's page (stubs/data/pages/vip.html) and image (stubs/data/vip).</li>
 * </ul>
 */
public final class SupportService {
    private static final List<Map<String, String>> reports = new ArrayList<>();

    static void report(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, "{\"success\":false,\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> form = SearchService.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String field : new String[]{"seunome", "seuemail", "descricao"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                StandInServer.reply(ex, 400, "{\"success\":false,\"error\":\"" + field + " missing\"}");
                return;
            }
        }
        synchronized (reports) {
            reports.add(form);
        }
        StandInServer.reply(ex, 200, "{\"success\":true}");
    }

    /** The error reports received, oldest first, each as its form fields. */
    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Path data = StandInServer.dataDir();
        Path file = (path.endsWith("/") ? data.resolve("pages").resolve(path.replace("/", "") + ".html") : data.resolve(path)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            StandInServer.reply(ex, 404, "{\"error\":\"no such page\"}");
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
