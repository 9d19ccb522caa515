/*
 * Builds one DeviceInfo snapshot per subscription. It first refreshes the stored location (only
 * when enabled) and the nearby Wi-Fi networks by blocking on LocationSource and WifiScanSource,
 * and writes each result into DeviceDataStore. It then reads every field back from that store into
 * the emitted object. The subscribing thread stays blocked until both collectors finish.
 */
package br.com.obnelia.dna.collectors;

import android.app.Application;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.appinfo.DeviceDataStore;
import br.com.obnelia.dna.info.DeviceInfo;
import br.com.obnelia.dna.info.NearbyNetworksInfo;
import br.com.obnelia.dna.location.DeviceLocation;
import br.com.obnelia.dna.log.Logger;

import io.reactivex.Maybe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceInfoSource implements SingleOnSubscribe<DeviceInfo> {

    public final DeviceDataStore dataStore;
    public final Application application;
    public final boolean locationEnabled;

    public DeviceInfoSource(final Application application, final boolean locationEnabled) {
        this.application = application;
        this.dataStore = new DeviceDataStore();
        this.locationEnabled = locationEnabled;
    }

    private void emit(final SingleEmitter<DeviceInfo> emitter) {
        // Uses the stored Android id, which is null if setAndroidId was never called.
        final DeviceInfo deviceInfo = DeviceInfo.retrieve(dataStore.getAndroidId(application), application);
        deviceInfo.setId(dataStore.getDeviceId(application));
        deviceInfo.setLastUpdate(dataStore.getLastUpdate(application));
        deviceInfo.setHash(dataStore.getHashKey(application));
        deviceInfo.setPersonId(dataStore.getPersonId(application));
        deviceInfo.setIPAddress(dataStore.getLastIpAddress(application));
        deviceInfo.setLocation(dataStore.getLocation(application));
        deviceInfo.setNearbyNetworksInfo(dataStore.getNearbyNetworks(application));
        // Skips delivery when the subscriber disposed while the collectors were blocking.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(deviceInfo);
        }
    }

    @Override
    public void subscribe(final SingleEmitter<DeviceInfo> emitter) {

        if (locationEnabled) {
            Maybe<DeviceLocation> locationEmitter = Maybe.create(new LocationSource(application));
            try {
                // An empty Maybe yields null here, which clears the stored location; an error is
                // logged instead and leaves the previous location stored.
                DeviceLocation deviceLocation = locationEmitter.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).blockingGet();
                dataStore.setLocation(deviceLocation, application);
            } catch (Exception e) {
                Logger.e(e, "Could not retrieve the device location.");
            }
        }

        final Maybe<NearbyNetworksInfo> source = Maybe.create(new WifiScanSource(application));
        // Unlike the location step, this call is not wrapped in a try, so an error from the scan
        // escapes subscribe. A null result clears the stored networks.
        NearbyNetworksInfo nearbyNetworksInfo = source.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).blockingGet();
        dataStore.setNearbyNetworks(nearbyNetworksInfo, application);

        emit(emitter);
    }
}
