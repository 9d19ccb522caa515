package br.com.obnelia.dna.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import br.com.obnelia.dna.log.database.LogDataSource;
import br.com.obnelia.dna.log.database.LogObject;
import br.com.obnelia.dna.log.rest.LogRequest;

import java.util.List;
import java.util.Locale;

import io.reactivex.schedulers.Schedulers;

/**
 * The library's log: every line goes to logcat; errors are also kept in the log cache (once
 * {@link #initializeLoggerCache} ran) until UnsentLogsUploader sends them.
 */
public final class Logger {

    public static final String TAG = "UOLDNA";
    public static final String DNA_SDK_VERSION = "1.0";

    private static LogDataSource sDataSource;
    private static String sDeviceId;
    private static String sPackageName;
    private static boolean sDebuggable;

    private Logger() {
    }

    public static synchronized void initializeLoggerCache(Context context, String deviceId) {
        sDataSource = LogDataSource.buildLogDataSource(context);
        sDeviceId = deviceId;
        sPackageName = context.getPackageName();
        sDebuggable = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void i(Throwable throwable, String format, Object... args) {
        Log.i(TAG, format(format, args), throwable);
    }

    public static void e(String format, Object... args) {
        e(null, format, args);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        String message = format(format, args);
        Log.e(TAG, message, throwable);
        LogDataSource dataSource;
        synchronized (Logger.class) {
            dataSource = sDataSource;
        }
        if (dataSource != null) {
            dataSource.insertLog(new LogObject(System.currentTimeMillis(), "ERROR", message,
                    throwable != null ? Log.getStackTraceString(throwable) : null))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> Log.e(TAG, "Could not keep the log", error));
        }
    }

    /** The upload body for these logs, with this device and app. */
    public static synchronized LogRequest buildLogRequest(List<LogObject> logs) {
        LogRequest request = new LogRequest();
        request.setLogs(logs);
        request.setDeviceId(sDeviceId);
        request.setPackageName(sPackageName);
        request.setDebugable(sDebuggable);
        request.setDnaSdkVersion(DNA_SDK_VERSION);
        request.setOsVersionName(Build.VERSION.RELEASE);
        request.setOsVersionCode(Build.VERSION.SDK_INT);
        return request;
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
