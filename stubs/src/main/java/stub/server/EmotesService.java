// Stand-in server for the app's animated emotes: the sprite list and each emote's sprite sheet,
// a plain placeholder (one solid colour a frame wide per frame) of the size the URL asks.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * <ul>
 * <li>GET /emotes/sprites.json: {"sprites": {"base_url": ".../emotes/[size]/", "list": [{name,
 * frames}]}} from stubs/data/emotes.json.</li>
 * <li>GET /emotes/{width}_{height}/{name}.png: the emote's sheet, frames side by side; 404 for an
 * emote that the list lacks.</li>
 * </ul>
 */
final class EmotesService {
    private final List<Map<String, Object>> list;

    @SuppressWarnings("unchecked")
    EmotesService(String emotesJson) {
        list = (List<Map<String, Object>>) ((Map<String, Object>) Json.parse(emotesJson)).get("list");
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/emotes/sprites.json")) {
            String sprites = Json.write(Map.of("base_url", StandInServer.baseUrl() + "/emotes/[size]/", "list", list));
            StandInServer.reply(ex, 200, "{\"sprites\":" + sprites + "}");
            return;
        }
        String[] parts = path.split("/");
        for (int i = 0; parts.length == 4 && parts[2].matches("\\d+_\\d+") && i < list.size(); i++) {
            if (parts[3].equals(list.get(i).get("name") + ".png")) {
                String[] size = parts[2].split("_");
                sheet(ex, ((Number) list.get(i).get("frames")).intValue(), Integer.parseInt(size[0]), Integer.parseInt(size[1]), i);
                return;
            }
        }
        StandInServer.reply(ex, 404, "{\"error\":\"no such emote\"}");
    }

    private static void sheet(HttpExchange ex, int frames, int width, int height, int index) throws IOException {
        BufferedImage image = new BufferedImage(frames * width, height, BufferedImage.TYPE_INT_RGB);
        for (int f = 0; f < frames; f++) {
            int rgb = Color.HSBtoRGB(index * 0.3f + f * 0.05f, 0.8f, 0.9f);
            for (int x = f * width; x < (f + 1) * width; x++) {
                for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
            }
        }
        png(ex, image);
    }

    static void png(HttpExchange ex, BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }
}
