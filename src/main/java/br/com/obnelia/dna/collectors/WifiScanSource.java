/*
 * Produces one NearbyNetworksInfo from a Wi-Fi scan, or completes empty when no results can be
 * obtained. subscribe registers a receiver for the scan-results broadcast and then asks
 * WifiManager to start a scan. The first broadcast supplies the list. A refused scan or missing
 * permission falls back to whatever results the system already holds. The cancellable unregisters
 * the receiver once the Maybe terminates or is disposed.
 */
package br.com.obnelia.dna.collectors;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.info.NearbyNetworksInfo;
import br.com.obnelia.dna.info.WifiNetwork;
import br.com.obnelia.dna.log.Logger;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WifiScanSource implements MaybeOnSubscribe<NearbyNetworksInfo> {

    public WifiManager wifiManager;
    public Application application;

    public WifiScanSource(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Application should not be null.");
        }

        this.application = application;
        this.wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void subscribe(final MaybeEmitter<NearbyNetworksInfo> emitter) {

        final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, @NonNull Intent intent) {
                try {
                    // Any scan-results broadcast triggers this, including one from a scan this
                    // instance did not start. A permission error here falls back to
                    // emitIfAvailable.
                    emitScanResults(emitter);
                } catch (SecurityException e) {
                    Logger.i("Without necessary permissions to scan for wifi networks!");
                    emitIfAvailable(emitter);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before startScan so that a result broadcast delivered quickly is not missed.
        application.registerReceiver(wifiScanReceiver, intentFilter);
        // RxJava runs this cancellable when the emitter succeeds, completes, errors or is
        // disposed, so the receiver is removed after the first emission.
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                application.unregisterReceiver(wifiScanReceiver);
            }
        });

        try {
            // A false return means the scan request was refused, so no results broadcast is
            // awaited and any cached results are emitted at once.
            if (!wifiManager.startScan()) {
                // scan failure handling
                emitIfAvailable(emitter);
            }
        } catch (SecurityException e) {
            Logger.i("Without necessary permissions to scan for wifi networks!");
            emitIfAvailable(emitter);
        }
    }

    @SuppressLint("MissingPermission")
    private void emitIfAvailable(MaybeEmitter<NearbyNetworksInfo> emitter) {

        List<ScanResult> scanResults = null;

        try {
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
        }

        // A SecurityException above leaves the list null. A null or empty list completes the Maybe
        // empty instead of emitting a NearbyNetworksInfo with no networks.
        if (scanResults == null || scanResults.isEmpty()) {
            emitter.onComplete();
        } else {
            emitter.onSuccess(toNearbyNetworksInfo(scanResults));
        }
    }

    private void emitScanResults(MaybeEmitter<NearbyNetworksInfo> emitter) {
        // Unlike emitIfAvailable, an empty list is still emitted, as a NearbyNetworksInfo with no
        // networks.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        emitter.onSuccess(toNearbyNetworksInfo(scanResults));
    }

    private NearbyNetworksInfo toNearbyNetworksInfo(List<ScanResult> scanResults) {
        NearbyNetworksInfo nearbyNetworksInfo = new NearbyNetworksInfo();

        // Copies the SSID, BSSID, capability string and signal level (RSSI in dBm) of each result,
        // in scan order.
        for (ScanResult scanResult : scanResults) {
            WifiNetwork network = new WifiNetwork();
            network.setSSID(scanResult.SSID);
            network.setBSSID(scanResult.BSSID);
            network.setCapabilities(scanResult.capabilities);
            network.setSignalLevel(scanResult.level);
            nearbyNetworksInfo.addWifiNetwork(network);
        }

        return nearbyNetworksInfo;
    }

}
