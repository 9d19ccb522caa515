/*
 * Gathers the device IMEI, subscriber ID and SIM details from TelephonyManager when
 * READ_PHONE_STATE is granted, for JSON output. The work happens in the Context constructor, which
 * retrieve wraps, while the no-argument constructor leaves every field null. Each SIM and
 * subscriber value is fetched in its own try block so a SecurityException on one getter leaves the
 * others intact, and mSuccess records that the permission check passed rather than that any value
 * was found.
 */
package br.com.obnelia.dna.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TelephonyInfo implements Emptiable {

    @JsonProperty(value = "imei") public String mImei;
    @JsonProperty(value = "imsi") public String mImsi;
    @JsonProperty(value = "simSerialNumber") public String mSIMSerialNumber;
    @JsonProperty(value = "simCountryIso") public String mSIMCountryIso;
    @JsonProperty(value = "simOperator") public String mSIMOperator;
    @JsonProperty(value = "simOperatorName") public String mSIMOperatorName;

    /**
     * True once the permission was granted, even if every getter threw; isEmpty tells whether
     * anything was actually read.
     */
    @JsonIgnore public boolean mSuccess;

    /**
     * Leaves every value null and mSuccess false, the same state as a denied permission.
     */
    public TelephonyInfo() {}

    public static TelephonyInfo retrieve(final Context context) {
        return new TelephonyInfo(context);
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // Blank strings count as missing, so an operator name of only spaces still leaves the
        // object empty.
        return StringUtils.isBlank(mImei) && StringUtils.isBlank(mImsi) && StringUtils.isBlank(mSIMSerialNumber) &&
                StringUtils.isBlank(mSIMCountryIso) && StringUtils.isBlank(mSIMOperator) &&
                StringUtils.isBlank(mSIMOperatorName);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public TelephonyInfo(final Context context) {
        // The permission is checked by name; when it is denied, no TelephonyManager call is made.
        int permission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        if (permission == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // getImei exists only from API 26, so older releases use getDeviceId instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mImei = telephonyManager.getDeviceId();

            } else {
                try {
                    mImei = telephonyManager.getImei();
                } catch(SecurityException ignored) {
                    Logger.i("Unable to recover the Imei!");
                }
            }

            try {
                mImsi = telephonyManager.getSubscriberId();
            } catch(SecurityException ignored) {
                Logger.i("Unable to recover the IMSI!");
            }

            try {
                mSIMSerialNumber = telephonyManager.getSimSerialNumber();
            } catch(SecurityException ignored) {
                Logger.i("Unable to recover the Sim Serial Number!");
            }

            try {
                mSIMCountryIso = telephonyManager.getSimCountryIso();
            } catch(SecurityException ignored) {
                Logger.i("Unable to recover the Sim country iso!");
            }

            try {
                mSIMOperator = telephonyManager.getSimOperator();
            } catch(SecurityException ignored) {
                Logger.i("Unable to recover the Sim operator!");
            }

            try {
                mSIMOperatorName = telephonyManager.getSimOperatorName();
            } catch(SecurityException ignored) {
                Logger.i("Unable to recover the Sim operator name!");
            }

            mSuccess = true;
        }
    }

    @JsonIgnore
    public boolean isSuccess() {
        return mSuccess;
    }
}
