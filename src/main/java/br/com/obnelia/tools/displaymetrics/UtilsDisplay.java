package br.com.obnelia.tools.displaymetrics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Useful operations to get information about display and screen.
 */
public final class UtilsDisplay {

    // Constants for standard android display densities.
    private static final String DENSITY_LDPI = "ldpi";
    private static final String DENSITY_MDPI = "mdpi";
    private static final String DENSITY_HDPI = "hdpi";
    private static final String DENSITY_XHDPI = "xhdpi";

    private UtilsDisplay() {
        // Never called unless needed.
    }

    /**
     * Retrieves the {@link DisplayMetrics} from the context.
     *
     * @param context Context to retrieve display metrics from.
     * @return The display metrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // There is no null check here, unlike the other methods, so a null context throws
        // NullPointerException.
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Calculates the orientation of the screen.
     *
     * @param context The context with display.
     * @return The Configuration ORIENTATION_* constant.
     */
    public static int getScreenOrientation(Context context) {
        // Stays ORIENTATION_UNDEFINED for a null context and for any configuration value not
        // listed below, such as ORIENTATION_SQUARE.
        int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

        if (context != null) {
            Configuration config = context.getResources().getConfiguration();

            switch (config.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    break;

                // An undefined configuration orientation is reported as portrait.
                case Configuration.ORIENTATION_UNDEFINED:
                case Configuration.ORIENTATION_PORTRAIT:
                    screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                    break;

                default:
                    // Do nothing, the default has been set.
            }
        }

        return screenOrientation;
    }

    /**
     * Calculates the display density of the screen.
     *
     * @param context The context with display.
     * @return The Available values are: ldpi, mdpi, hdpi, xhdpi
     */
    public static String getDisplayDensity(Context context) {
        // A null context returns null rather than one of the four names.
        String displayDensity = null;

        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int density = metrics.densityDpi;

            switch (density) {
                // Only four names are returned. xxhdpi folds into xhdpi, and any other density,
                // such as DENSITY_TV or DENSITY_XXXHIGH, falls to mdpi.
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                    displayDensity = DENSITY_XHDPI;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    displayDensity = DENSITY_HDPI;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    displayDensity = DENSITY_MDPI;
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    displayDensity = DENSITY_LDPI;
                    break;
                default:
                    // Baseline resolution is the default value.
                    displayDensity = DENSITY_MDPI;
            }
        }

        return displayDensity;
    }

    /**
     * Retrieves the point holding the display size using the activity.
     *
     * @param activity Activity to retrieve size from.
     * @return Point holding the display size.
     */
    public static Point getDisplaySize(Activity activity) {
        // Returned as (0, 0) when the activity, window manager or display is missing.
        Point displaySize = new Point();

        if (activity != null
                && activity.getWindowManager() != null
                && activity.getWindowManager().getDefaultDisplay() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            displaySize.x = metrics.widthPixels;
            displaySize.y = metrics.heightPixels;
        }

        return displaySize;
    }

    /**
     * Changes an activity to permanently be portrait when on a landscape-rotation device
     * and to set portrait as default when rotating it.
     *
     * @param activity                              Activity to have the orientation changed.
     * @param shouldChooseBasedOnScreenOrientation  Flag indicating whether orientation will be set based on screen
     */
    public static void setPortraitAsDefaultOrientationOnPhone(Activity activity, boolean shouldChooseBasedOnScreenOrientation) {
        // Nothing is changed when the flag is true, leaving the activity's current orientation
        // setting in place.
        if (activity == null || shouldChooseBasedOnScreenOrientation) {
            return;
        }

        int rotation;

        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));

        // Display.getRotation exists from API 8. Older releases use getOrientation, which returns
        // the same Surface.ROTATION_* values.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            rotation = windowManager.getDefaultDisplay().getOrientation();
        }
        else {
            rotation = windowManager.getDefaultDisplay().getRotation();
        }

        int baseOrientation = getScreenOrientation(activity);

        // Landscape is requested only when the device's natural orientation is landscape: rotation
        // 0/180 with a landscape configuration, or 90/270 with a portrait one. Every other case
        // locks the activity to portrait.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) {
            // Natural width > height devices

            if (baseOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Rotate device
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (rotation == Surface.ROTATION_90 ||
                rotation == Surface.ROTATION_270) {
            // Natural height < width devices

            if (baseOrientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        activity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Changes an activity to permanently be landscape when on a portrait-rotation device
     * and to set landscape as default when rotating it.
     *
     * @param activity                              Activity to have the orientation changed.
     * @param shouldChooseBasedOnScreenOrientation  Flag indicating whether orientation will be set based on screen
     */
    public static void setLandscapeAsDefaultOrientationOnPhone(Activity activity, boolean shouldChooseBasedOnScreenOrientation) {
        if (activity == null || shouldChooseBasedOnScreenOrientation) {
            return;
        }

        int rotation;

        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            rotation = windowManager.getDefaultDisplay().getOrientation();
        }
        else {
            rotation = windowManager.getDefaultDisplay().getRotation();
        }

        int baseOrientation = getScreenOrientation(activity);

        // This mirrors the method above. Portrait is requested only when the natural orientation
        // is landscape (rotation 0/180 with a landscape configuration, or 90/270 with a portrait
        // one), and otherwise the activity is locked to landscape.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        if (rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) {
            // Natural width > height devices

            if (baseOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (rotation == Surface.ROTATION_90 ||
                rotation == Surface.ROTATION_270) {
            // Natural height < width devices

            if (baseOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Rotate device
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        activity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Keeps a phone in portrait; a tablet (large screen or more) keeps rotating.
     *
     * @param activity Activity to have the orientation locked.
     */
    public static void lockPhoneScreenRotation(Activity activity) {
        if (activity != null) {
            int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            setPortraitAsDefaultOrientationOnPhone(activity, screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        }
    }

}
