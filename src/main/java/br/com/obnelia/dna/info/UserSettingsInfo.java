/*
 * Captures user-facing settings: the default ringtone, alarm and notification sound titles, an MD5
 * digest of the current wallpaper image, and the screen brightness, brightness mode and screen-off
 * timeout. All values are computed once in the Context constructor and held in final fields.
 * retrieve wraps that constructor and returns null instead of an object when a SecurityException
 * escapes. Settings that are absent become null so that NON_NULL leaves them out of the JSON.
 */
package br.com.obnelia.dna.info;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.digest.DigestUtils;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UserSettingsInfo implements Emptiable {

    public static final String SCREEN_BRIGHTNESS_MODE_AUTO   = "auto";
    public static final String SCREEN_BRIGHTNESS_MODE_MANUAL = "manual";
    /**
     * The PNG encoder is lossless and ignores this quality value, so the hashed bytes depend only
     * on the wallpaper pixels.
     */
    public static final int WALLPAPER_PNG_QUALITY = 100;

    @JsonProperty(value = "ringtoneTitle")
    public final String mRingtoneTitle;
    @JsonProperty(value = "alarmTitle")
    public final String mAlarmTitle;
    @JsonProperty(value = "notificationTitle")
    public final String mNotificationTitle;
    @JsonProperty(value = "wallpaperHash")
    public final String mWallpaperHash;
    @JsonProperty(value = "screenBrightness")
    public final Integer mScreenBrightness;
    @JsonProperty(value = "screenBrightnessMode")
    public final String mScreenBrightnessMode;
    @JsonProperty(value = "screenOffTimeout")
    public final Integer mScreenOffTimeout;

    /**
     * Every final field must be assigned in each constructor; this one yields an instance with all
     * values null, which isEmpty reports as empty.
     */
    public UserSettingsInfo() {
        mRingtoneTitle          = null;
        mAlarmTitle             = null;
        mNotificationTitle      = null;
        mWallpaperHash          = null;
        mScreenBrightness       = null;
        mScreenBrightnessMode   = null;
        mScreenOffTimeout       = null;
    }

    /**
     * Prefers the sound the user set for the given type and falls back to the system default URI
     * only when that URI is null. If the set URI exists but no Ringtone can be built from it, null
     * is returned without trying the default.
     */
    public static String getRingtoneTitle(final int ringtoneType, final Context context) {
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);

        if (ringtoneUri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

            if (ringtone != null) {
                return ringtone.getTitle(context);
            }
        } else {
            ringtoneUri = RingtoneManager.getDefaultUri(ringtoneType);

            if (ringtoneUri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

                if (ringtone != null) {
                    return ringtone.getTitle(context);
                }
            }
        }

        return null;
    }

    /**
     * A SecurityException from any step of the constructor discards every value, so callers must
     * handle a null result.
     */
    public static UserSettingsInfo retrieve (final Context context) {
        UserSettingsInfo userSettingsInfo = null;
        try {
            userSettingsInfo = new UserSettingsInfo(context);
        } catch(SecurityException e) {
            Logger.i("Without permission to read user info settings.");
        }
        return userSettingsInfo;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return StringUtils.isBlank(mRingtoneTitle) &&
                StringUtils.isBlank(mAlarmTitle) &&
                StringUtils.isBlank(mNotificationTitle) &&
                StringUtils.isBlank(mWallpaperHash) &&
                mScreenBrightness == null &&
                StringUtils.isBlank(mScreenBrightnessMode) &&
                mScreenOffTimeout == null;
    }

    public UserSettingsInfo(final Context context) {
        mRingtoneTitle = getRingtoneTitle(RingtoneManager.TYPE_RINGTONE, context);
        mAlarmTitle = getRingtoneTitle(RingtoneManager.TYPE_ALARM, context);
        mNotificationTitle = getRingtoneTitle(RingtoneManager.TYPE_NOTIFICATION, context);

        // Drawables reporting a width or height of zero or less get no hash, since a bitmap cannot
        // be created at that size.
        Drawable wallPaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallPaper != null && wallPaper.getIntrinsicWidth() > 0 && wallPaper.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(
                    wallPaper.getIntrinsicWidth(), wallPaper.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            // Renders the wallpaper at its own dimensions; a 1080 by 1920 image takes 8,294,400
            // bytes at four bytes per pixel.
            wallPaper.draw(new Canvas(bitmap));

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, WALLPAPER_PNG_QUALITY, stream);
            // Recycled once compressed, since only the PNG bytes in the stream are needed for the
            // digest.
            bitmap.recycle();

            MessageDigest messageDigest = DigestUtils.getMd5Digest();
            messageDigest.update(stream.toByteArray());
            // The 16-byte MD5 digest becomes a 22-character URL-safe string with no padding or
            // line breaks.
            mWallpaperHash = Base64.encodeToString(messageDigest.digest(),
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } else {
            mWallpaperHash = null;
        }

        // -1 is returned when the setting is absent and maps to null; any other value, 0 included,
        // is kept as stored.
        int screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        if (screenBrightness != -1) {
            mScreenBrightness = screenBrightness;
        } else {
            mScreenBrightness = null;
        }

        // The system stores 0 for manual and 1 for automatic; any other value, including the -1
        // default, leaves the mode null.
        int screenBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        switch (screenBrightnessMode) {
            case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                mScreenBrightnessMode = SCREEN_BRIGHTNESS_MODE_MANUAL;
                break;

            case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                mScreenBrightnessMode = SCREEN_BRIGHTNESS_MODE_AUTO;
                break;

            default:
                mScreenBrightnessMode = null;
                break;
        }

        // Kept in milliseconds as the system stores it, so 30000 means thirty seconds; -1 marks
        // the setting absent.
        int screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        if (screenOffTimeout != -1) {
            mScreenOffTimeout = screenOffTimeout;
        } else {
            mScreenOffTimeout = null;
        }
    }
}
