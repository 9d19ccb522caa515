package br.com.obnelia.tools.base.business.lifecycle;

/**
 * Keeps the moment the app last went to background.
 */
public final class BackgroundBO {

    private static long sBackgroundTime;

    private BackgroundBO() {
    }

    public static void setBackgroundTime(long timeInMillis) {
        sBackgroundTime = timeInMillis;
    }

    /**
     * @return milliseconds since the app last went to background, or 0 if it never did.
     */
    public static long getElapsedTimeInBackgroundInMillis() {
        return sBackgroundTime == 0 ? 0 : System.currentTimeMillis() - sBackgroundTime;
    }
}
