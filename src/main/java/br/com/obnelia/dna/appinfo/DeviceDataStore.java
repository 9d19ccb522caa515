/*
 * Keeps the library's device identifiers, request metadata and last collected readings in
 * SecurePreferences, one encrypted entry per fixed key name. Plain strings go straight through
 * save, load and remove, while the remote key, the location and the nearby networks are turned
 * into JSON with Jackson by persist and read back by restore. Every public method rejects a null
 * Context before touching storage. Every setter treats a null or blank value as a request to
 * delete its entry. The collectors in this package write through these setters and later read the
 * same keys back.
 */
package br.com.obnelia.dna.appinfo;

import android.content.Context;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.crypt.RemoteRSAKey;
import br.com.obnelia.dna.info.NearbyNetworksInfo;
import br.com.obnelia.dna.location.DeviceLocation;
import br.com.obnelia.dna.log.Logger;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Store device data used to identify the device and client instructions.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceDataStore {

    /**
     * Shared by every accessor; SecurePreferences has no fields, so one instance serves all keys
     * and calls.
     */
    public final SecurePreferences preferences;

    /**
     * Default constructor
     */
    public DeviceDataStore() {
        this.preferences = new SecurePreferences();
    }

    /**
     * Stored as JSON under "km". A null key deletes the entry, and a serialization failure is only
     * logged, so any earlier key stays in place.
     */
    public void saveRemoteKey(final RemoteRSAKey remoteRSAKey, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        persist(remoteRSAKey, "km", context);
    }

    /**
     * Like every string getter here, returns the decrypted text, or null when the entry was never
     * saved or was cleared by a blank setter value.
     */
    public String getHashKey(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("Hash_key", context);
    }

    public String getDeviceId(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("DeviceId", context);
    }

    /**
     * A non-blank address overwrites the entry, while null, "" or whitespace such as "  " removes
     * it, so getLastIpAddress then returns null rather than a blank string. The other string
     * setters follow this same rule.
     */
    public void setLastIpAddress(final String ipAddress, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(ipAddress)) {
            preferences.save(ipAddress, "LastIPAddress", context);
        } else {
            preferences.remove("LastIPAddress", context);
        }
    }

    public void setLastUpdate(final String lastUpdate, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(lastUpdate)) {
            preferences.save(lastUpdate, "LastUpdate", context);
        } else {
            preferences.remove("LastUpdate", context);
        }
    }

    public String getLastUpdate(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("LastUpdate", context);
    }

    public void setPersonId(final String personId, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(personId)) {
            preferences.save(personId, "PersonId", context);
        } else {
            preferences.remove("PersonId", context);
        }
    }

    public void setUserAgent(final String userAgent, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(userAgent)) {
            preferences.save(userAgent, "UserAgent", context);
        } else {
            preferences.remove("UserAgent", context);
        }
    }

    public String getPersonId(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("PersonId", context);
    }

    /**
     * Returns null both when nothing is stored under "km" and when the stored JSON no longer maps
     * onto RemoteRSAKey; RemoteKeySource treats that null as the signal to fetch a fresh key.
     */
    public RemoteRSAKey getRemoteRsaKey(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return restore(RemoteRSAKey.class, "km", context);
    }

    public String getUserAgent(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("UserAgent", context);
    }

    public String getUserCookie(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("UserCookie", context);
    }

    public String getAndroidId(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("AndroidId", context);
    }

    public void setHashKey(final String hashKey, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(hashKey)) {
            preferences.save(hashKey, "Hash_key", context);
        } else {
            preferences.remove("Hash_key", context);
        }
    }

    public void setDeviceId(final String deviceId, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(deviceId)) {
            preferences.save(deviceId, "DeviceId", context);
        } else {
            preferences.remove("DeviceId", context);
        }
    }

    public void setOrigin(final String origin, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(origin)) {
            preferences.save(origin, "Origin", context);
        } else {
            preferences.remove("Origin", context);
        }
    }

    public void setUserCookie(final String userCookie, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(userCookie)) {
            preferences.save(userCookie, "UserCookie", context);
        } else {
            preferences.remove("UserCookie", context);
        }
    }

    /**
     * Stored under "AndroidId"; DeviceInfoSource passes this value to DeviceInfo.retrieve, and
     * RemoteKeySource reads it to build the key id, falling back to the system setting when it is
     * blank.
     */
    public void setAndroidId(final String anddroidId, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (StringUtils.isNotBlank(anddroidId)) {
            preferences.save(anddroidId, "AndroidId", context);
        } else {
            preferences.remove("AndroidId", context);
        }
    }

    /**
     * Parses the JSON kept under "LastDeviceLocation"; null when absent or unreadable.
     */
    public DeviceLocation getLocation(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return restore(DeviceLocation.class, "LastDeviceLocation", context);
    }

    public String getLastIpAddress(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("LastIPAddress", context);
    }

    /**
     * Same as getLocation, but for the scan results kept under "NearbyWifiNetworks".
     */
    public NearbyNetworksInfo getNearbyNetworks(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return restore(NearbyNetworksInfo.class, "NearbyWifiNetworks", context);
    }

    public String getOrigin(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        return preferences.load("Origin", context);
    }

    /**
     * A null location, as DeviceInfoSource passes when the location Maybe completes empty, deletes
     * the stored one instead of keeping it.
     */
    public void setLocation(final DeviceLocation location, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        persist(location, "LastDeviceLocation", context);
    }

    /**
     * A null value clears the stored list, so a scan that produced nothing leaves no older
     * networks behind.
     */
    public void setNearbyNetworks(final NearbyNetworksInfo nearbyNetworks, final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        persist(nearbyNetworks, "NearbyWifiNetworks", context);
    }

    /**
     * Creates a new ObjectMapper for each call and parses the decrypted string into the requested
     * class. A missing or blank value skips parsing, and a parse IOException is logged and turned
     * into null, so callers never receive the exception.
     */
    private <T> T restore(final Class<T> clasz, final String key, final Context context) {
        final String value = preferences.load(key, context);
        if (StringUtils.isNotBlank(value)) {
            try {
                return new ObjectMapper().readValue(value, clasz);
            } catch (IOException e) {
                Logger.e(e, "Could not restore the object.");
            }
        }
        return null;
    }

    /**
     * Mirrors restore: a non-null object is saved as its JSON string, and null removes the key.
     * When Jackson throws an IOException nothing is saved or removed, so the old entry survives
     * unchanged.
     */
    private <T> void persist(final T o, final String key, final Context context) {
        if (o != null) {
            final ObjectMapper mapper = new ObjectMapper();
            try {
                preferences.save(mapper.writeValueAsString(o), key, context);
            } catch (IOException e) {
                Logger.e(e, "Could not save the object.");
            }
        } else {
            preferences.remove(key, context);
        }
    }
}
