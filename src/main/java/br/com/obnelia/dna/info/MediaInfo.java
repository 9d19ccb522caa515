/*
 * Produces order-independent SHA-256 fingerprints of the device's media: the file paths of audio
 * in external storage and the URIs of installed ringtones, alarms and notification sounds. The
 * context constructor creates one digest and passes it through all four hashes in turn, which
 * works because each hash ends with a digest() call that resets it. The audio query runs only when
 * READ_EXTERNAL_STORAGE is granted, while the three sound lists are read regardless. retrieve()
 * turns a SecurityException during construction into a null result, so callers must check for
 * null.
 */
package br.com.obnelia.dna.info;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.digest.DigestUtils;

/**
* Collects the information related to the device's media.
*/
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MediaInfo implements Emptiable {
// ------------------------------------------------------------------------+
// Members
// ------------------------------------------------------------------------+
    @JsonProperty("mediaHash")
    public final String mMediaHash;
    /**
     * Each hash field is Base64 (URL-safe, unpadded) of a 32-byte SHA-256, i.e. 43 characters, or
     * null when its source list was empty or unreadable.
     */
    @JsonProperty("ringtonesHash")
    public final String mRingtonesHash;
    @JsonProperty("alarmsHash")
    public final String mAlarmsHash;
    @JsonProperty("notificationsHash")
    public final String mNotificationsHash;

// ------------------------------------------------------------------------+
// Constructors
// ------------------------------------------------------------------------+
    public MediaInfo() {
        // All-null instance; isEmpty() is true for it.
        mMediaHash = null;
        mRingtonesHash = null;
        mAlarmsHash = null;
        mNotificationsHash = null;
    }

    /**
     * Hashes the sorted, de-duplicated URIs of one RingtoneManager type (TYPE_RINGTONE, TYPE_ALARM
     * or TYPE_NOTIFICATION) with the given digest. The digest must hold no pending input when
     * passed in, because the URI bytes are added with update(); the final digest() call resets it
     * for the next caller. Returns null when the cursor is null or has no rows.
     */
    public static @Nullable String getRingtonesHash(
            int type,
            @NonNull MessageDigest digest,
            @NonNull Context context) {
        String result = null;
        final RingtoneManager manager = new RingtoneManager(context);

        manager.setType(type);
        final Cursor ringtones = manager.getCursor();

        // A cursor with zero rows skips hashing but is still closed below.
        if (ringtones != null && ringtones.getCount() > 0) {
            // We want the hash to have the same value regardless the order of the list
            final Set<String> ringtoneUris = new TreeSet<>();

            while (ringtones.moveToNext()) {
                // URIs are looked up by the cursor's current position, and null entries are
                // skipped.
                final Uri uri = manager.getRingtoneUri(ringtones.getPosition());
                if (uri != null) {
                    ringtoneUris.add(uri.toString());
                }
            }

            final StringBuilder strBuilder = new StringBuilder();

            for (final String ringtone : ringtoneUris) {
                strBuilder.append(ringtone);
            }

            // getBytes() uses the platform default charset, the same one the audio path hash names
            // explicitly.
            digest.update(strBuilder.toString().getBytes());

            result = Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }

        // Closed outside the count check, so an empty but non-null cursor is released too.
        if (ringtones != null) {
            ringtones.close();
        }

        return result;
    }
// ------------------------------------------------------------------------+
// Methods
// ------------------------------------------------------------------------+
    /**
     * Retrieve the MediaInfo.
     *
     * @param context the application's environment.
     * @return a {@link MediaInfo} instance with the properties collected.
     */
    public static MediaInfo retrieve(final Context context) {
        // Stays null if construction throws SecurityException, so this method can return null.
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = new MediaInfo(context);
        } catch (final SecurityException ex) {
            Logger.i("Without permission to read media info!");
        }

        return mediaInfo;
    }

// ------------------------------------------------------------------------+
// Overrides
// ------------------------------------------------------------------------+
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // True only when all four hashes are blank.
        return StringUtils.isBlank(mMediaHash)
                && StringUtils.isBlank(mAlarmsHash)
                && StringUtils.isBlank(mRingtonesHash)
                && StringUtils.isBlank(mNotificationsHash);
    }

    public MediaInfo(final Context context) {
        // One SHA-256 instance is shared by the audio hash and all three getRingtonesHash calls
        // below; each use finishes with digest(), which resets it, so the four inputs never mix.
        final MessageDigest digest = DigestUtils.getSha256Digest();

        // Check if there is permission
        final int permissionCheck =
                ContextCompat.checkSelfPermission
                        (context,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        String mediaHash = null;
        // Without the permission the audio hash stays null, but the three sound hashes are still
        // computed.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            final ContentResolver resolver = context.getContentResolver();

            // Only the DATA column, the file path, is requested, with no selection and no sort
            // order; ordering comes from the TreeSet instead.
            final Cursor songs = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA},
                    null,
                    null,
                    null);

            if (songs != null) {
                // A query that returns rows but no columns is treated like an empty one, and
                // mediaHash stays null.
                if (songs.getCount() > 0 && songs.getColumnCount() > 0) {
                    // We want the hash to have the same value regardless the order of the list
                    final Set<String> distinctSongs = new TreeSet<>();
                    while (songs.moveToNext()) {
                        // Column 0 is DATA, the only column projected; duplicate paths collapse in
                        // the set.
                        distinctSongs.add(songs.getString(0));
                    }

                    final StringBuilder strBuilder = new StringBuilder();

                    for (final String songPath : distinctSongs) {
                        strBuilder.append(songPath);
                    }

                    // digest(bytes) hashes and resets in one call, leaving the shared digest ready
                    // for the ringtone hashes.
                    mediaHash = Base64.encodeToString(
                            digest.digest(strBuilder.toString().getBytes(Charset.defaultCharset())),
                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }

                // Closed whether or not it had rows.
                songs.close();
            }
        }
        mMediaHash = mediaHash;

        // Hash the ringtones
        mRingtonesHash = getRingtonesHash(RingtoneManager.TYPE_RINGTONE, digest, context);

        // Hash the alarms
        mAlarmsHash = getRingtonesHash(RingtoneManager.TYPE_ALARM, digest, context);

        // Hash the notifications
        mNotificationsHash = getRingtonesHash(RingtoneManager.TYPE_NOTIFICATION, digest, context);
    }
}
