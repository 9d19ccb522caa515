/*
 * Emits the fused provider's last known location once, or completes empty when location permission
 * is missing or no location is available. subscribe connects a GoogleApiClient synchronously. Once
 * connected, ConnectedCallback calls requestLastLocation, whose task listeners disconnect the
 * client and finish the emitter. The apiClient and requesting fields carry state from subscribe
 * into those callbacks.
 */
package br.com.obnelia.dna.collectors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import br.com.obnelia.dna.exception.UOLDNAException;
import br.com.obnelia.dna.location.DeviceLocation;
import br.com.obnelia.dna.log.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.concurrent.TimeUnit;

/**
 * Captures the device current location.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LocationSource implements MaybeOnSubscribe<DeviceLocation> {

    public final Context context;
    public GoogleApiClient apiClient;
    /**
     * Lets requestLastLocation start only one getLastLocation request even if onConnected fires
     * more than once.
     */
    public boolean requesting;

    public LocationSource(final Context context) {
        this.context = context;
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse location permission is enough.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void subscribe(final MaybeEmitter<DeviceLocation> emitter) {

        if (hasLocationPermission()) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new ConnectedCallback(emitter))
                    .addApi(LocationServices.API)
                    .build();

            // Waits up to five seconds. The blocking connect must not run on the main thread, and
            // DeviceInfoSource avoids this by subscribing on the io scheduler.
            final ConnectionResult result = apiClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
            // Any result other than success, a timeout included, disconnects and signals an error;
            // DeviceInfoSource catches that error and keeps the previously stored location.
            if (!ConnectionResult.RESULT_SUCCESS.equals(result)) {
                apiClient.disconnect();
                if (!emitter.isDisposed()) {
                    Logger.e("Could not connect to Google Api Client.");
                    emitter.onError(new UOLDNAException("Could not connect to Google Api Client."));
                }
            }
        } else {
            // Missing permission is not treated as an error: the Maybe completes empty, which
            // DeviceInfoSource turns into a null location.
            if (!emitter.isDisposed()) {
                Logger.e("Location permissions are not granted.");
                emitter.onComplete();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation(final MaybeEmitter<DeviceLocation> emitter) {
        if (!requesting) {
            requesting = true;
            final GoogleApiClient client = apiClient;
            LocationServices.getFusedLocationProviderClient(client.getContext()).getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // Disconnects before emitting so the client is released whatever the
                            // task's outcome.
                            disconnectApi();
                            if (!emitter.isDisposed()) {
                                // A non-null location succeeds with a DeviceLocation. A null
                                // result or an unsuccessful task completes empty instead of
                                // raising an error.
                                if (task.isSuccessful()) {
                                    final Location location = task.getResult();
                                    if (location != null) {
                                        Logger.i("Device location retrieved. Latitude: %f, Longitude: %f",
                                                location.getLatitude(), location.getLongitude());
                                        emitter.onSuccess(new DeviceLocation(location));
                                    } else {
                                        Logger.e("Could not retrieve the device location. Location is null.");
                                        emitter.onComplete();
                                    }
                                } else {
                                    Logger.e("Could not retrieve the device location. Invalid response.");
                                    emitter.onComplete();
                                }
                                requesting = false;
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    disconnectApi();
                    if (!emitter.isDisposed()) {
                        Logger.e(e, "Could not retrieve the device location");
                        emitter.onComplete();
                    }
                    // Clearing the flag lets a later onConnected on this instance issue a new
                    // request.
                    requesting = false;
                }
            });

        }
    }

    /**
     * Tolerates a null client and reads the field at call time.
     */
    private void disconnectApi() {
        final GoogleApiClient client = apiClient;
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * Carries the subscription's emitter into the connection callback so the location request
     * finishes the right Maybe.
     */
    public class ConnectedCallback implements GoogleApiClient.ConnectionCallbacks {

        public final MaybeEmitter<DeviceLocation> emitter;

        public ConnectedCallback(final MaybeEmitter<DeviceLocation> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onConnected(@Nullable final Bundle bundle) {
            requestLastLocation(emitter);
        }

        /**
         * A suspension leaves the emitter open; only the connect result or the location task
         * finishes it.
         */
        @Override
        public void onConnectionSuspended(int i) {
            // Do nothing
        }
    }
}
