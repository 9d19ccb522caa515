// Stand-in for WebRTC (org.webrtc.Logging): logs to logcat when enabled.
package org.webrtc;

import android.util.Log;

public class Logging {

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static volatile Severity sSeverity = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        sSeverity = severity;
    }

    private static boolean enabled(Severity severity) {
        return sSeverity != Severity.LS_NONE && severity.ordinal() >= sSeverity.ordinal();
    }

    public static void d(String tag, String message) {
        if (enabled(Severity.LS_INFO)) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enabled(Severity.LS_WARNING)) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (enabled(Severity.LS_ERROR)) {
            Log.e(tag, message);
        }
    }
}
