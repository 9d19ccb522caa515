/*
 * Encrypts collected device information with a server-supplied RSA key, submits it to the DNA
 * service together with the stored user cookie, checks the returned DNA and saves its identifiers
 * in DeviceDataStore. As an RxJava BiFunction, it combines a RemoteRSAKey and a DeviceInfo into
 * one Boolean result. Each failure it handles logs the cause, calls UOLDNA.refreshIfReady and
 * throws UOLDNAException. On success it stores the id, person id, IP address, last update and
 * hash, tags the Logger with the device id, calls refreshIfReady and returns TRUE.
 */
package br.com.obnelia.dna.collectors;

import android.app.Application;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.UOLDNA;
import br.com.obnelia.dna.appinfo.DeviceDataStore;
import br.com.obnelia.dna.crypt.DeviceInfoEncryptor;
import br.com.obnelia.dna.crypt.RemoteRSAKey;
import br.com.obnelia.dna.exception.UOLDNAException;
import br.com.obnelia.dna.info.DNA;
import br.com.obnelia.dna.info.DeviceInfo;
import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.UOLDNAServices;

import io.reactivex.functions.BiFunction;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceDnaRefresher implements BiFunction<RemoteRSAKey, DeviceInfo, Boolean> {
    /**
     * Used to build the service client and as the context for the cookie read and the five store
     * writes.
     */
    public final Application application;

    public DeviceDnaRefresher(final Application application) {
        this.application = application;
    }

    @Override
    public Boolean apply(@NotNull final RemoteRSAKey remoteRSAKey, @NotNull final DeviceInfo deviceInfo) throws UOLDNAException {
        final DeviceDataStore deviceDataStore = new DeviceDataStore();
        final DeviceInfoEncryptor deviceInfoEncryptor = new DeviceInfoEncryptor();
        final String cryptoPayload;

        // Every exception from encryption, including the IllegalArgumentException for a null or
        // incomplete key, becomes a UOLDNAException, so callers see one exception type; the cause
        // is only logged.
        try {
            cryptoPayload = deviceInfoEncryptor.encryptDeviceInfo(deviceInfo, remoteRSAKey);
        } catch (final Exception e) {
            Logger.e(e, "Could not prepare device information for sending.");
            UOLDNA.refreshIfReady();
            throw new UOLDNAException("Could not refresh the device DNA data.");
        }

        final UOLDNAServices uolDnaServices = new UOLDNAServices(application);
        Response<DNA> lastResponse;

        try {
            lastResponse = uolDnaServices.submitDeviceInfo(deviceDataStore.getUserCookie(application), cryptoPayload);

            // A null response and a non-2xx response are handled apart from transport errors so
            // that the log shows the HTTP status; for example, a 500 logs code 500 and its
            // message.
            if (lastResponse == null) {
                Logger.e("Could not send the device information. Response is null.");
                UOLDNA.refreshIfReady();
                throw new UOLDNAException("Could not refresh the device DNA data.");
            } else if (!lastResponse.isSuccessful()) {
                Logger.e("Could not send the device information. Invalid server response. " +
                                "Response code: %d, response message: %s",
                        lastResponse.code(), lastResponse.message());
                UOLDNA.refreshIfReady();
                throw new UOLDNAException("Could not refresh the device DNA data.");
            }
        } catch (final IOException e) {
            Logger.e(e, "Could not send the device information to DNA server.");
            UOLDNA.refreshIfReady();
            throw new UOLDNAException("Could not refresh the device DNA data.");
        }

        // The response is non-null and successful here because every other branch threw, but the
        // body can still be null.
        final DNA dna = lastResponse.body();
        if (dna == null) {
            Logger.e("Could not send the device information. No data has been returned.");
            UOLDNA.refreshIfReady();
            throw new UOLDNAException("Could not refresh the device DNA data.");
        }

        // Id, hash and last update must each be non-blank, since !isNotBlank means blank; person
        // id and IP address are not checked and may be stored as null or blank.
        if (!StringUtils.isNotBlank(dna.getId()) ||
                !StringUtils.isNotBlank(dna.getHash()) ||
                !StringUtils.isNotBlank(dna.getLastUpdate())) {
            Logger.e("Invalid server response while sending the device information. " +
                            "Device id: %s, Last update: %s, IP address: %s, Person id: %s, Device Hash: %s",
                    dna.getId(), dna.getLastUpdate(), dna.getIPAddress(), dna.getPersonId(), dna.getHash());
            UOLDNA.refreshIfReady();
            throw new UOLDNAException("Could not refresh the device DNA data.");
        }

        // The writes run only after the checks pass, so a rejected response leaves the previously
        // stored values as they were.
        deviceDataStore.setDeviceId(dna.getId(), application);
        deviceDataStore.setPersonId(dna.getPersonId(), application);
        deviceDataStore.setLastIpAddress(dna.getIPAddress(), application);
        deviceDataStore.setLastUpdate(dna.getLastUpdate(), application);
        deviceDataStore.setHashKey(dna.getHash(), application);
        Logger.setDeviceId(dna.getId());
        UOLDNA.refreshIfReady();

        return Boolean.TRUE;
    }
}
