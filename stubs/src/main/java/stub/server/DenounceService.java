// Stand-in server for reporting a message: the report form page with a captcha that it makes
// (random letters drawn on an image) and checks, and the reports it accepts, kept in memory.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ul>
 * <li>GET /denounce/form: an HTML form with a new captcha: its image
 * (/denounce/captcha/{token}.png), its sound (/denounce/captcha/{token}.mp3: 404, no audio) and
 * the hidden field token.</li>
 * <li>POST /denounce/report (JSON): keyWord is the token, key the answer. A right answer keeps the
 * report and answers "Mensagem enviada com sucesso"; a wrong one, or a token used already, keeps
 * nothing and answers that the code is wrong. Each token is good for one try.</li>
 * </ul>
 */
public final class DenounceService {
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> reports = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static final String LETTERS = "abcdefghkmnprstuvwxyz23456789";
    private static volatile String latest;

    static void form(HttpExchange ex) throws IOException {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 5; i++) answer.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        answers.put(token, answer.toString());
        latest = token;
        String captcha = StandInServer.baseUrl() + "/denounce/captcha/" + token;
        page(ex, 200, "<html><body><form method=\"post\" action=\"/denounce/report\">"
                + "<img src=\"" + captcha + ".png\"><audio src=\"" + captcha + ".mp3\"></audio>"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<input name=\"key\"></form></body></html>");
    }

    static void captcha(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/denounce/captcha/", "");
        String answer = name.endsWith(".png") ? answers.get(name.substring(0, name.length() - 4)) : null;
        if (answer == null) {
            StandInServer.reply(ex, 404, "{\"error\":\"no such captcha\"}");
            return;
        }
        BufferedImage image = new BufferedImage(200, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 70);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString(answer, 20, 48);
        g.dispose();
        EmotesService.png(ex, image);
    }

    @SuppressWarnings("unchecked")
    static void report(HttpExchange ex) throws IOException {
        Map<String, Object> report = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = answers.remove(String.valueOf(report.get("keyWord")));
        if (answer == null || !answer.equalsIgnoreCase(String.valueOf(report.get("key")).trim())) {
            page(ex, 200, "<html><body>Código de verificação incorreto.</body></html>");
            return;
        }
        synchronized (reports) {
            reports.add(report);
        }
        page(ex, 200, "<html><body>Mensagem enviada com sucesso.</body></html>");
    }

    /** What the image of the newest captcha shows, while it is still open; else null. */
    public static String latestAnswer() {
        return latest == null ? null : answers.get(latest);
    }

    /** The reports accepted, oldest first, each as the fields posted. */
    public static List<Map<String, Object>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static void page(HttpExchange ex, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
