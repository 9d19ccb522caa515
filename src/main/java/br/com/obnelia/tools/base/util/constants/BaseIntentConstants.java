/*
 * Holds the intent extra keys, request codes and broadcast action names shared by the base
 * activity and fragment classes. The extra keys are fixed strings. The action names are built
 * once, in the static block, by prefixing the running app's package name to each suffix, so two
 * apps built on this code use different actions. Because that block reads the application context
 * through UOLSingleton, the class must not be touched before the singleton has its context.
 */
package br.com.obnelia.tools.base.util.constants;

import br.com.obnelia.tools.base.UOLSingleton;

public final class BaseIntentConstants {

    public static final String EXTRA_ACTIVITY_CLASS = "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS";
    public static final String EXTRA_ACTIVITY_CLASSES_NAMES = "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASSES_NAMES";
    public static final String EXTRA_ACTIVITY_OPEN_CLASS = "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_OPEN_CLASS";
    public static final String EXTRA_ACTIVITY_PARENT_CLASS = "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS";
    public static final String EXTRA_ACTIVITY_SCREEN_FLOW = "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_SCREEN_FLOW";
    public static final String EXTRA_RESET_FLOW = "br.com.obnelia.tools.base.extra.EXTRA_RESET_FLOW";
    public static final String EXTRA_UNLOCK_SMARTPHONE_SCREEN_ORIENTATION = "br.com.obnelia.tools.base.extra.EXTRA_UNLOCK_SMARTPHONE_SCREEN_ORIENTATION";

    public static final String EXTRA_PUSH_DATA = "br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA";

    public static final String INTENT_ACTIVITY_CLOSE_PARENT_SUFFIX = ".intent.INTENT_ACTIVITY_CLOSE_PARENT";
    public static final String INTENT_ACTIVITY_NAVIGATION_FLOW_SUFFIX = ".intent.INTENT_ACTIVITY_NAVIGATION_FLOW";
    public static final String INTENT_APP_QUIT_SUFFIX = ".intent.QUIT";
    public static final String INTENT_NOTIFY_CONNECTION_ON_SUFFIX = ".intent.INTENT_NOTIFY_CONNECTION_ON";
    public static final String INTENT_NOTIFY_CONNECTION_OFF_SUFFIX = ".intent.INTENT_NOTIFY_CONNECTION_OFF";
    public static final String INTENT_NOTIFY_RESET_TIME_SUFFIX = ".intent.INTENT_NOTIFY_RESET_TIME";
    public static final String INTENT_NOTIFY_RESET_TIME;
    /**
     * The request codes 777, 987, 652, 541 and 321 are all distinct, so a result handler can tell
     * which launch a returned result belongs to.
     */
    public static final int INTENT_APP_SETTINGS_REQUEST_CODE = 777;
    public static final String INTENT_APP_QUIT;
    public static final String INTENT_NOTIFY_CONNECTION_ON;
    public static final String INTENT_NOTIFY_CONNECTION_OFF;
    public static final int INTENT_ALERT_SETTINGS_REQUEST_CODE = 987;
    public static final int INTENT_NATIVE_BROWSER_REQUEST_CODE = 652;
    public static final int INTENT_SHARE_TYPE_REQUEST_CODE = 541;
    public static final int INTENT_VIDEO_TYPE_REQUEST_CODE = 321;
    public static final String INTENT_ACTIVITY_NAVIGATION_FLOW;
    public static final String INTENT_ACTIVITY_CLOSE_PARENT;

    static {
        // If this line throws, class initialization fails and the class stays unusable for the
        // rest of the process, so no action name below gets a value.
        String packageName = UOLSingleton.getInstance().getApplicationContext().getPackageName();
        // Worked example: with a package name of "com.example.app", INTENT_NOTIFY_RESET_TIME
        // becomes "com.example.app.intent.INTENT_NOTIFY_RESET_TIME", and INTENT_APP_QUIT on the
        // next line becomes "com.example.app.intent.QUIT".
        INTENT_NOTIFY_RESET_TIME = packageName + INTENT_NOTIFY_RESET_TIME_SUFFIX;
        INTENT_APP_QUIT = packageName + INTENT_APP_QUIT_SUFFIX;
        INTENT_NOTIFY_CONNECTION_ON = packageName + INTENT_NOTIFY_CONNECTION_ON_SUFFIX;
        INTENT_NOTIFY_CONNECTION_OFF = packageName + INTENT_NOTIFY_CONNECTION_OFF_SUFFIX;
        INTENT_ACTIVITY_NAVIGATION_FLOW = packageName + INTENT_ACTIVITY_NAVIGATION_FLOW_SUFFIX;
        INTENT_ACTIVITY_CLOSE_PARENT = packageName + INTENT_ACTIVITY_CLOSE_PARENT_SUFFIX;
    }
}
