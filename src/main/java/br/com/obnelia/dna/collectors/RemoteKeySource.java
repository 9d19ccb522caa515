/*
 * Supplies the remote RSA key, reusing the one cached in DeviceDataStore and otherwise fetching a
 * new one. A fetch first reads the server's clock from the Date header of a timestamp request. It
 * then sends that time, hex-encoded, together with a key id built from the Android id. The
 * returned key is validated and cached. A missing server time or an invalid or absent key ends in
 * an error on the Single instead of a partial key.
 */
package br.com.obnelia.dna.collectors;

import android.app.Application;
import android.provider.Settings;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.appinfo.DeviceDataStore;
import br.com.obnelia.dna.crypt.RemoteRSAKey;
import br.com.obnelia.dna.exception.UOLDNAException;
import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.UOLDNAServices;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import retrofit2.Response;

import shaded.org.apache.commons.codec.binary.Hex;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RemoteKeySource implements SingleOnSubscribe<RemoteRSAKey> {

    public final Application application;
    public final DeviceDataStore dataStore;

    /**
     * Default constructor
     *
     * @param application application
     */
    public RemoteKeySource(final Application application) {
        this.application = application;
        this.dataStore = new DeviceDataStore();
    }

    private Date parseDate(final String dateAsString) {

        Date date = null;

        try {
            // Tries the RFC 822 style pattern used by HTTP Date headers first, with Locale.US so
            // English day and month names parse whatever the device locale is.
            date = new SimpleDateFormat(DateFormatUtils.SMTP_DATETIME_FORMAT.getPattern(), Locale.US)
                    .parse(dateAsString);
        } catch (final ParseException ignored) {
        }

        // Falls back to ISO 8601 without and then with a time zone. Every ParseException is
        // swallowed, so the method returns null when no pattern matches.
        if (date == null) {
            try {
                date = DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT.parse(dateAsString);
            } catch (final ParseException ignored) {
            }
        }

        if (date == null) {
            try {
                date = DateFormatUtils.ISO_8601_EXTENDED_DATETIME_TIME_ZONE_FORMAT.parse(dateAsString);
            } catch (final ParseException ignored) {
            }
        }

        return date;
    }

    private Long fetchServerTime(final Application application) throws IOException {

        final UOLDNAServices service = new UOLDNAServices(application);

        // Only the response headers are used; the body type is Void.
        final Response<Void> response = service.fetchTimestamp();

        if (response != null) {

            final Headers headers = response.headers();

            String dateValue = null;

            if (headers != null) {

                // Header names are compared case-insensitively, and the first Date header with a
                // non-blank value wins; the loop stops at the next name after that.
                for (String headerName : headers.names()) {

                    if (StringUtils.isBlank(dateValue)) {
                        if ("Date".equalsIgnoreCase(headerName)) {
                            dateValue = headers.get(headerName);
                        }
                    } else {
                        break;
                    }
                }
            }

            if (StringUtils.isNotBlank(dateValue)) {
                final Date date = parseDate(dateValue);
                if (date != null) {
                    // Milliseconds since the epoch. A null response, a missing header or an
                    // unparseable date all lead to null instead.
                    return date.getTime();
                }
            }
        }

        return null;
    }

    @Override
    public void subscribe(final SingleEmitter<RemoteRSAKey> emitter) {

        // A cached key skips the network completely; this method never refreshes it.
        RemoteRSAKey remoteRSAKey = dataStore.getRemoteRsaKey(application);

        if (remoteRSAKey == null) {

            Long timestamp = null;

            try {
                timestamp = fetchServerTime(application);
            } catch (IOException e) {
                Logger.e(e, "Could not retrieve the server timestamp");
            }

            // Without the server time no key request is made, so the Single ends in an error.
            if (timestamp != null) {

                remoteRSAKey = fetchRemoteKey(timestamp, application);

                if (remoteRSAKey != null) {
                    // Only validated keys reach the cache, so a rejected response is fetched again
                    // on the next subscription.
                    dataStore.saveRemoteKey(remoteRSAKey, application);
                }
            }
        }

        // A disposed subscriber receives neither the key nor the error, although a freshly fetched
        // key has already been cached.
        if (!emitter.isDisposed()) {
            if (remoteRSAKey != null) {
                emitter.onSuccess(remoteRSAKey);
            } else {
                emitter.onError(new UOLDNAException("Could not refresh the device DNA data"));
            }
        }
    }

    private RemoteRSAKey fetchRemoteKey(final long timestamp, final Application application) {

        final String encodedKey = encodeTimestamp(timestamp);
        final String keyId = buildKeyId(application);

        RemoteRSAKey remoteRSAKey = null;

        try {

            final UOLDNAServices serviceClient = new UOLDNAServices(application);
            final Response<RemoteRSAKey> response = serviceClient.fetchRemoteKey(keyId, encodedKey);

            if (response != null) {

                if (response.isSuccessful()) {

                    remoteRSAKey = response.body();

                    if (remoteRSAKey != null) {

                        // A key is kept only if its id is non-blank and it carries either an old
                        // key or both the encrypt and the sign keys. Example: an id with a blank
                        // old key, an encrypt key and a blank sign key gives hasOldKey false and
                        // hasNewKeys false, so the key is logged and discarded.
                        final boolean hasOldKey = StringUtils.isNotBlank(remoteRSAKey.getBase64OldKey());
                        final boolean hasNewKeys = StringUtils.isNotBlank(remoteRSAKey.getBase64KeyEncrypt())
                                && StringUtils.isNotBlank(remoteRSAKey.getBase64KeySign());

                        if (StringUtils.isBlank(remoteRSAKey.getKeyId())
                                || (!hasOldKey && !hasNewKeys)) {
                            Logger.e("Invalid remote key. Key id: %s, old key: %s, key sign: %s, key encrypt: %s.",
                                    remoteRSAKey.getKeyId(), remoteRSAKey.getBase64OldKey(), remoteRSAKey.getBase64KeySign(), remoteRSAKey.getBase64KeyEncrypt());
                            remoteRSAKey = null;
                        }
                    } else {
                        Logger.e("Could not retrieve the cipher key. Response body is null");
                    }
                } else {
                    Logger.e("Invalid server response while retrieving the cipher key. Response code: %d, message: %s.",
                            response.code(), response.message());
                }
            } else {
                Logger.e("Could not retrieve the cipher key. Response is null");
            }

        } catch (IOException e) {
            // Network failures are logged and yield null, like the other failure branches.
            Logger.e(e, "Could not retrieve the cipher key");
        }

        return remoteRSAKey;
    }

    private String encodeTimestamp(final long timestamp) {
        // Converts milliseconds to whole seconds; the int cast keeps only the low 32 bits.
        // Example: 1,500,000 ms becomes 1,500 s, which is 0x000005DC.
        final int time = (int) TimeUnit.SECONDS.convert(timestamp, TimeUnit.MILLISECONDS);
        final byte[] key = new byte[12];
        // Writes those seconds big-endian into only the first four of the twelve bytes. Hex output
        // uses two lowercase characters per byte, so the string is always 24 characters long and
        // begins with "000005dc" in the example.
        ByteBuffer.wrap(key).putInt(time);
        return Hex.encodeHexString(key);
    }

    private String buildKeyId(final Application application) {
        String androidId = dataStore.getAndroidId(application);
        if (StringUtils.isBlank(androidId)) {
            // Falls back to the system ANDROID_ID setting when no id has been stored.
            androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Ids shorter than 16 characters are left-padded with '0' and then uppercased, so "1a2b"
        // becomes "0000000000001A2B"; longer ids are kept at full length.
        return StringUtils.leftPad(androidId, 16, '0').toUpperCase();
    }
}
