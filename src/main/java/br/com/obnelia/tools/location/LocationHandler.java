package br.com.obnelia.tools.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;

/**
 * Class responsible for handling device location using the provider available.
 */
public class LocationHandler {

    private static final String TAG = "LocationHandler";

    // Default location request params.
    private static final long DEFAULT_LOCATION_TIMEOUT = 10 * 1000L; // 10 seconds.
    /**
     * 5 * 60 * 1000 is int arithmetic giving 300000, well within range before widening to long.
     */
    private static final long DEFAULT_MAXIMUM_FIX_TIME = 5 * 60 * 1000; // 5 minutes.

    // Internal vars.
    private LocationManager mLocationManager;
    private LocationCallback mLocationCallback;
    /**
     * Boxed copy of the fix age limit, auto-unboxed when passed to isLocationTimeValid.
     */
    private Long mMaximumFixTime = DEFAULT_MAXIMUM_FIX_TIME;
    private Timer mLocationRequestTimeout;
    private Handler mTimeoutHandler;

    /**
     * Each getLocation request calls at most one of these, once, because the callback field is
     * cleared after notifying. With a timeout of 0 or less and no fix, neither is called.
     */
    public interface LocationCallback {
        void gotLocation(Location location);

        void gotLocationTimeout();
    }

    /**
     * Checks if the provider is enabled.
     *
     * @param context  The application context
     * @param provider A string indicating the provider
     * @return Flag indicating whether the provider is enabled
     */
    public boolean isProviderEnabled(Context context, String provider) {

        boolean isProviderEnabled = false;

        // Created lazily here. getLocation fetches it again on every request, because a finished
        // request sets it to null.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // Only the GPS, network and passive providers are queried, and any other name returns
        // false. A null provider throws NullPointerException.
        if (provider.equals(LocationManager.GPS_PROVIDER) ||
                provider.equals(LocationManager.NETWORK_PROVIDER) ||
                provider.equals(LocationManager.PASSIVE_PROVIDER)) {
            if (mLocationManager != null) {
                try {
                    // An unknown provider or a missing permission leaves the result false instead
                    // of throwing.
                    isProviderEnabled = mLocationManager.isProviderEnabled(provider);
                } catch (IllegalArgumentException e) {
                    // Just ignore it...
                } catch (SecurityException e) {
                    Log.e(TAG, "Application without GPS Access permission");
                }
            }
        }

        return isProviderEnabled;
    }

    /**
     * Gets User location using the provider available.
     *
     * @param context  The application context
     * @param callback {@link LocationCallback} to get location when available
     * @return true if the location request was sucessfull, otherwise false.
     */
    public boolean getLocation(Context context, LocationCallback callback) {
        return getLocation(context, callback, DEFAULT_LOCATION_TIMEOUT, DEFAULT_MAXIMUM_FIX_TIME);
    }

    /**
     * Gets User location using the provider available.
     *
     * @param context          The application context
     * @param callback         {@link LocationCallback} to get location when available
     * @param timeout          The location timeout to retrieve location
     * @param maximumFixTime   The maximum fix time of location to return last location
     * @return true if the location request was sucessfull, otherwise false.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean getLocation(Context context, LocationCallback callback,
            long timeout, long maximumFixTime) {

        boolean locationRequestStarted = false;

        mLocationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager != null) {
            // A new request replaces the pending callback, so a caller still waiting on an earlier
            // request is never notified.
            mLocationCallback = callback;
            mMaximumFixTime = Long.valueOf(maximumFixTime);

            if (isProviderEnabled(context, LocationManager.NETWORK_PROVIDER)) {
                // One shared listener serves every provider, with minTime and minDistance 0. The
                // first fix from any provider wins, and removeUpdates then unregisters the
                // listener from all of them.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        mLocationListener);
                locationRequestStarted = true;
            }

            if (isProviderEnabled(context, LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        mLocationListener);
                locationRequestStarted = true;
            }

            // This value should be 8 => FROYO
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (isProviderEnabled(context, LocationManager.PASSIVE_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.PASSIVE_PROVIDER, 0, 0, mLocationListener);
                    locationRequestStarted = true;
                }
            }

        } else {
            Log.e(TAG, "Location Manager is disabled");
        }

        // Invokes the timer to control location search timeout.
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacks(mLocationTimeout);
        }
        if (timeout > 0) {
            mTimeoutHandler = new Handler();
            mTimeoutHandler.postDelayed(mLocationTimeout, timeout);
        }

        return locationRequestStarted;
    }

    /**
     * Checks if location is still valid, by checking the location last location fix.
     *
     * @param location       Location object to be checked
     * @param maximumFixTime maximum fix time to be still valid
     * @return true if the provider location is still valid, otherwise false.
     */
    public static boolean isLocationTimeValid(Location location, long maximumFixTime) {
        // A null location is never valid. A fix taken 4 minutes ago passes a 5-minute limit
        // (240000 < 300000), while one exactly at the limit fails.
        boolean isLocationValid = false;
        Long timeDifference = Long.valueOf(0);

        if (location != null) {

            // Calculate time difference of the saved location and actual device time.
            timeDifference = System.currentTimeMillis() - location.getTime();
            isLocationValid = timeDifference < maximumFixTime;
        }

        return isLocationValid;
    }

    /**
     * Control location update and save location coordinates.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public synchronized void onLocationChanged(final Location location) {
            // Cancels the timer object.
            if (mLocationRequestTimeout != null) {
                mLocationRequestTimeout.cancel();
            }

            // Notifies the callback with the found location.
            if (mLocationCallback != null) {
                mLocationCallback.gotLocation(location);
                // Cleared so that a later fix or the pending timeout cannot notify a second time.
                mLocationCallback = null;
            }

            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
                mLocationManager = null;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Not in use.
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Not in use.
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Not in use.
        }
    };

    /**
     * Timed task to control the location timeout. Returns the last known location if its fix
     * time is still valid, otherwise notifies the timeout.
     */
    private Runnable mLocationTimeout = new Runnable() {
        @Override
        public synchronized void run() {
            // Picks the best enabled provider by CustomLocationCriteria, which may differ from the
            // ones requested. If a fix already arrived, the manager is null and this returns null.
            // Nothing is notified then, since the callback was cleared too.
            Location bestLocation = getLastKnownLocation();

            if (isLocationTimeValid(bestLocation, mMaximumFixTime)) {
                if (mLocationCallback != null) {
                    mLocationCallback.gotLocation(bestLocation);
                    mLocationCallback = null;
                }

                if (mLocationManager != null && mLocationListener != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                    mLocationManager = null;
                }
            } else {
                // On timeout the callback is notified and the updates are unregistered.
                if (mLocationCallback != null) {
                    mLocationCallback.gotLocationTimeout();
                    mLocationCallback = null;
                }

                if (mLocationManager != null && mLocationListener != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                    mLocationManager = null;
                }
            }
        }
    };

    /**
     * Custom Criteria class.
     */
    class CustomLocationCriteria extends Criteria {

        public CustomLocationCriteria() {
            super();
            setAccuracy(Criteria.NO_REQUIREMENT);
            setAltitudeRequired(false);
            setBearingRequired(false);
            // There is no accuracy or power requirement, but providers that may incur cost are
            // excluded from getBestProvider.
            setCostAllowed(false);
            setPowerRequirement(Criteria.NO_REQUIREMENT);
            setSpeedRequired(false);
        }
    }

    /**
     * Gets the user last known location.
     *
     * @return location object storing the location.
     */
    private synchronized Location getLastKnownLocation() {
        Location lastLocation = null;
        String lastEnabledProvider;

        if (mLocationManager != null) {
            // Tries to get the best provider available, skiping the non-enabled ones.
            lastEnabledProvider = mLocationManager.getBestProvider(new CustomLocationCriteria(), true);

            if (lastEnabledProvider != null) {
                try {
                    if (mLocationManager.getProvider(lastEnabledProvider) != null) {
                        lastLocation = mLocationManager.getLastKnownLocation(lastEnabledProvider);
                    }
                } catch (IllegalArgumentException e) {
                    // Just ignore it...
                } catch (SecurityException e) {
                    Log.e(TAG, "Application without GPS Access permission");
                }
            }
        }

        return lastLocation;
    }

}
