/*
 * Produces a fingerprint of the device's calendar names. With READ_CALENDAR granted, it queries
 * the Calendars provider for the name column, sorts and de-duplicates the names, joins them, takes
 * an MD5 digest and stores it as unpadded URL-safe Base64. When permission is missing or the query
 * returns null or no rows, mHash stays null and JSON omits it.
 */
package br.com.obnelia.dna.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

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
 * This class collects an MD5 hash of the names of the device's calendars.
 *
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CalendarsInfo implements Emptiable {

    /**
     * 16 digest bytes encode to 22 characters without padding: 128 bits at 6 bits per character,
     * rounded up.
     */
    @JsonProperty("hash")
    public String mHash;

    public static CalendarsInfo retrieve(final Context context) {
        return new CalendarsInfo(context);
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return StringUtils.isBlank(mHash);
    }

    public CalendarsInfo() {
        /* empty constructor */
    }

    public CalendarsInfo(final Context context) {
        final int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // Only the NAME column is requested, so column 0 below is the name.
            final Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{ CalendarContract.Calendars.NAME }, null, null, null);

            if (cursor != null) {
                try {
                    // With zero rows no digest is computed and mHash stays null.
                    if ((cursor.getCount() > 0) && (cursor.getColumnCount() > 0)) {
                        // The TreeSet sorts and drops duplicates, so rows "Work", "Home", "Work"
                        // in any order join to "HomeWork" and give the same hash; null names are
                        // skipped.
                        final Set<String> calendarNames = new TreeSet<>();
                        final StringBuilder stringBuilder = new StringBuilder();

                        while (cursor.moveToNext()) {
                            final String calendarName = cursor.getString(0);
                            if (calendarName != null) {
                                calendarNames.add(calendarName);
                            }
                        }

                        for (final String calendarName : calendarNames) {
                            stringBuilder.append(calendarName);
                        }

                        final MessageDigest algorithm = DigestUtils.getMd5Digest();
                        // Bytes come from the platform default charset, so the hash depends on
                        // that setting.
                        final byte[] md5DigestBytes = algorithm.digest(stringBuilder.toString().getBytes(Charset.defaultCharset()));
                        // URL_SAFE uses - and _ instead of + and /, NO_WRAP omits line breaks and
                        // NO_PADDING drops trailing = signs.
                        this.mHash = Base64.encodeToString(md5DigestBytes, Base64.URL_SAFE | Base64.NO_WRAP |
                                Base64.NO_PADDING);
                    }
                } finally {
                    // Closed in finally so an exception while reading does not leave the cursor
                    // open.
                    cursor.close();
                }
            }
        }
    }
}
