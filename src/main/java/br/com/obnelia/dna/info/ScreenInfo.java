/*
 * Captures display metrics (density, DPI, pixel size) in the frame of the device's default
 * orientation, so values read while the device is rotated are swapped back. The constructor reads
 * DisplayMetrics and asks getDeviceDefaultOrientation for the default orientation. It compares
 * that with the current configuration orientation to decide whether to swap width with height and
 * xdpi with ydpi.
 */
package br.com.obnelia.dna.info;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static android.view.Surface.ROTATION_0;
import static android.view.Surface.ROTATION_180;
import static android.view.Surface.ROTATION_270;
import static android.view.Surface.ROTATION_90;
import static androidx.annotation.RestrictTo.Scope.LIBRARY;
import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep @RestrictTo(LIBRARY)
@JsonInclude(NON_NULL)
public final class ScreenInfo implements Emptiable {

    @JsonProperty("density")
    public float mDensity;

    @JsonProperty("densityDPI")
    public int mDensityDPI;

    @JsonProperty("heightPixels")
    public int mHeightPixels;

    @JsonProperty("scaledDensity")
    public float mScaledDensity;

    @JsonProperty("widthPixels")
    public int mWidthPixels;

    @JsonProperty("xDPI")
    public float mXDPI;

    @JsonProperty("yDPI")
    public float mYDPI;

    /**
     * Leaves every field at zero.
     */
    public ScreenInfo() {
    }

    public static ScreenInfo retrieve(final Context context) {
        return new ScreenInfo(context);
    }

    public ScreenInfo(@NonNull final Context context) {
        super();

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        mDensity = metrics.density;
        mDensityDPI = metrics.densityDpi;
        mScaledDensity = metrics.scaledDensity;

        final int deviceOrientation = getDeviceDefaultOrientation(context);
        final int orientation = context.getResources().getConfiguration().orientation;

        // Example: a phone whose default orientation is portrait, shown in landscape at 2400 by
        // 1080, stores width 1080 and height 2400. A configuration orientation that is neither
        // portrait nor landscape never equals the result, so it also takes the swap branch.
        if (deviceOrientation == orientation) {
            mHeightPixels = metrics.heightPixels;
            mWidthPixels = metrics.widthPixels;
            mXDPI = metrics.xdpi;
            mYDPI = metrics.ydpi;
        } else {
            mHeightPixels = metrics.widthPixels;
            mWidthPixels = metrics.heightPixels;
            mXDPI = metrics.ydpi;
            mYDPI = metrics.xdpi;
        }
    }

    /**
     * Always reports non-empty, even for an instance built by the no-argument constructor.
     */
    @Override @JsonIgnore
    public boolean isEmpty() {
        return false;
    }

    /**
     * Infers the default orientation from the current rotation and configuration orientation. A
     * landscape configuration at 0 or 180 degrees, or a portrait configuration at 90 or 270, means
     * the default is landscape. Every other combination gives portrait, including orientation
     * values that are neither.
     */
    public static int getDeviceDefaultOrientation(@NonNull final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Configuration config = context.getResources().getConfiguration();

        final int rotation = windowManager.getDefaultDisplay().getRotation();
        int result;
        if( ( rotation == ROTATION_0 || rotation == ROTATION_180 ) &&
            config.orientation == ORIENTATION_LANDSCAPE) {
            result = Configuration.ORIENTATION_LANDSCAPE;
        } else if(( rotation == ROTATION_90 || rotation == ROTATION_270 ) &&
                  config.orientation == ORIENTATION_PORTRAIT) {
            result = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            result = Configuration.ORIENTATION_PORTRAIT;
        }
        return result;
    }
}
