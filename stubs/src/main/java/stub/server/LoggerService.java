// Stand-in server for the app's back ends: the log upload service that BPLoggerModel posts the
// app's log files to (the config's bp-logger url).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST multipart/form-data with a part named "fileLog": the file's name and text are kept in
 * memory, oldest first, and the answer counts the files held; without that part, 400.
 */
public final class LoggerService {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_PART = Pattern.compile("name=\"fileLog\"(?:; filename=\"([^\"]*)\")?");
    private static final List<Map<String, String>> uploads = new ArrayList<>();

    private LoggerService() {
    }

    static void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!"POST".equals(ex.getRequestMethod()) || !boundary.find()) {
            StandInServer.reply(ex, 400, "{\"error\":\"multipart POST expected\"}");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher file = FILE_PART.matcher(split < 0 ? "" : part.substring(0, split));
            if (file.find()) {
                String text = part.substring(split + 4).replaceFirst("\r\n$", "");
                Map<String, String> upload = new LinkedHashMap<>();
                upload.put("name", file.group(1));
                upload.put("text", new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                int count;
                synchronized (uploads) {
                    uploads.add(upload);
                    count = uploads.size();
                }
                StandInServer.reply(ex, 200, "{\"received\":" + count + "}");
                return;
            }
        }
        StandInServer.reply(ex, 400, "{\"error\":\"part fileLog missing\"}");
    }

    /** The log files received, oldest first: each with its name and text. */
    public static List<Map<String, String>> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
