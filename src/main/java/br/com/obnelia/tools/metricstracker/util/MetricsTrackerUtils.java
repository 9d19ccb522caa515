package br.com.obnelia.tools.metricstracker.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Helpers the trackers share.
 */
public final class MetricsTrackerUtils {

    public static final String LOG_TAG = MetricsTrackerUtils.class.getSimpleName();

    private MetricsTrackerUtils() {
    }

    /**
     * The device's advertising id, or null when ad tracking is limited or the id can't be had.
     * It blocks, so it is called off the main thread.
     */
    public static String getAdvId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info != null && !info.isLimitAdTrackingEnabled() ? info.getId() : null;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Advertising id not available: " + e.getMessage());
            return null;
        }
    }

    /**
     * The e-mail as a one-way SHA-256 hash (lower-case hex) of its trimmed, lower-case form, so the
     * address itself is never sent. Null stays null.
     */
    public static String encryptEmail(String email) {
        if (email == null) {
            return null;
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "SHA-256 not available", e);
            return null;
        }
    }
}
