// Stand-in server for the app's sales gateway: it records the store purchases that the app posts
// for a logged-in account (POST /rs/google-sales/{sku}/purchases).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A purchase is kept when its token is valid (else 401, code 401003), its SKU is one the remote
 * config sells and the path names (else 404, code 404003), and its order is new (else 409, code
 * 409001).
 */
public final class SalesService {
    private static final List<Map<String, Object>> purchases = new ArrayList<>();
    private final List<Object> skus;

    @SuppressWarnings("unchecked")
    SalesService(String config) {
        Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) Json.parse(config)).get("app-batepapo");
        skus = (List<Object>) ((Map<String, Object>) app.get("inapp")).get("skus");
        synchronized (purchases) {
            purchases.clear();
        }
    }

    /** The purchases posted so far, each with its order-id, purchase-token, package-name, sku and login. */
    public static List<Map<String, Object>> purchases() {
        synchronized (purchases) {
            return new ArrayList<>(purchases);
        }
    }

    @SuppressWarnings("unchecked")
    void purchase(HttpExchange ex) throws IOException {
        String login = AuthService.loginOf(ex);
        Map<String, Object> purchase = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String sku = ex.getRequestURI().getPath().replaceAll("^/rs/google-sales/|/purchases$", "");
        synchronized (purchases) {
            if (login == null) {
                StandInServer.reply(ex, 401, "{\"code\":401003,\"message\":\"token\"}");
            } else if (!"POST".equals(ex.getRequestMethod()) || !skus.contains(sku) || !sku.equals(purchase.get("sku"))) {
                StandInServer.reply(ex, 404, "{\"code\":404003,\"message\":\"sku\"}");
            } else if (purchases.stream().anyMatch(p -> p.get("order-id").equals(purchase.get("order-id")))) {
                StandInServer.reply(ex, 409, "{\"code\":409001,\"message\":\"order\"}");
            } else {
                purchase.put("login", login);
                purchases.add(purchase);
                StandInServer.reply(ex, 201, "{}");
            }
        }
    }
}
