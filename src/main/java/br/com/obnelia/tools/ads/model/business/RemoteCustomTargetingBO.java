package br.com.obnelia.tools.ads.model.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.model.bean.config.AdsConfigBean;
import br.com.obnelia.tools.ads.model.bean.config.RemoteCustomTargetingBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the custom targeting the ads server keeps for this app and device and hands it to
 * AdsSingleton. The answer is a JSON object of key/value pairs; it is cached for the config's
 * expiration interval (seconds). Blocking: it runs off the main thread.
 */
public class RemoteCustomTargetingBO {

    public static final String LOG_TAG = RemoteCustomTargetingBO.class.getSimpleName();
    public static final String PREFS = "ads.remote_custom_targeting";
    public static final String KEY_JSON = "json";
    public static final String KEY_TIME = "time";
    public static final String PARAM_APP_NAME = "app-name";
    public static final String PARAM_APP_VERSION = "app-version";
    public static final String PARAM_ADV_ID = "adv-id";
    public static final int TIMEOUT_MS = 10000;

    /**
     * @param host    the app version the request names.
     * @param section the device's advertising id, or null.
     */
    public void loadCustomTargeting(String host, String section, Context context) {
        final AdsConfigBean adsConfigBean = AdsSingleton.getInstance().getAdsBean();
        if (adsConfigBean == null || adsConfigBean.getRemoteCustomTargetingBean() == null) {
            return;
        }
        final RemoteCustomTargetingBean config = adsConfigBean.getRemoteCustomTargetingBean();
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        final long age = System.currentTimeMillis() - prefs.getLong(KEY_TIME, 0L);
        final String cached = prefs.getString(KEY_JSON, null);
        if (cached != null && age >= 0 && age < config.getCacheExpirationInterval() * 1000L) {
            AdsSingleton.getInstance().updateRemoteCustomTargeting(parse(cached));
            return;
        }

        final Uri.Builder uri = Uri.parse(config.getUrl()).buildUpon()
                .appendQueryParameter(PARAM_APP_NAME, config.getAppName());
        if (host != null) {
            uri.appendQueryParameter(PARAM_APP_VERSION, host);
        }
        if (section != null) {
            uri.appendQueryParameter(PARAM_ADV_ID, section);
        }

        try {
            final String json = download(uri.build().toString());
            final Map<String, String> targeting = parse(json);
            prefs.edit().putString(KEY_JSON, json).putLong(KEY_TIME, System.currentTimeMillis()).apply();
            AdsSingleton.getInstance().updateRemoteCustomTargeting(targeting);
        } catch (IOException e) {
            // The targeting from an earlier load stays in place.
            Log.e(LOG_TAG, "Remote custom targeting not loaded: " + e.getMessage());
        }
    }

    private static String download(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                final String body = out.toString(StandardCharsets.UTF_8.name());
                new JSONObject(body);
                return body;
            } catch (JSONException e) {
                throw new IOException("Not a JSON object", e);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Map<String, String> parse(String json) {
        final Map<String, String> targeting = new HashMap<>();
        try {
            final JSONObject object = new JSONObject(json);
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                if (!object.isNull(key)) {
                    targeting.put(key, object.get(key).toString());
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cached targeting is not a JSON object", e);
        }
        return targeting;
    }
}
