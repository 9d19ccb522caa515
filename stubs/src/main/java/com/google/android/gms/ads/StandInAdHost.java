// Stand-in for the Google Mobile Ads SDK's ad server: not part of the SDK's API.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Decides, for the ad stand-ins in this package, whether a request is filled. The host sets it:
 * the system property {@code standin.ads.fill} ("true" fills every request) or {@link #setFill}
 * from a test; anything else answers "no fill". Results are posted to the main looper, as the SDK
 * delivers its callbacks there.
 */
public final class StandInAdHost {

    public static final String FILL_PROPERTY = "standin.ads.fill";

    private static volatile Boolean sFill;

    private StandInAdHost() {
    }

    /** Overrides the system property; null returns to it. */
    public static void setFill(Boolean fill) {
        sFill = fill;
    }

    public static boolean isFilled() {
        Boolean fill = sFill;
        return fill != null ? fill : Boolean.parseBoolean(System.getProperty(FILL_PROPERTY, "false"));
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers one load: onAdLoaded, or onAdFailedToLoad with NO_FILL (or INVALID_REQUEST without an ad unit). */
    public static void answer(final AdListener listener, final String adUnitId, final Runnable onFill) {
        final boolean validRequest = adUnitId != null && !adUnitId.isEmpty();
        final boolean filled = validRequest && isFilled();
        post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    if (onFill != null) {
                        onFill.run();
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(validRequest ? AdRequest.ERROR_CODE_NO_FILL
                            : AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
