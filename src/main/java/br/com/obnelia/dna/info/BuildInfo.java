/*
 * Collects the running device's build and OS version properties from android.os.Build into a
 * snapshot that Jackson can serialize. retrieve copies each Build value into a new BuildInfo. It
 * reads the serial number only where the OS allows it. It fills a nested OsVersion through static
 * setters and adds the API 23 fields only when the SDK level has them. Both classes answer false
 * from isEmpty.
 */
package br.com.obnelia.dna.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With NON_NULL, any field left null is omitted from the JSON, such as mSerial when the permission
 * is denied.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class BuildInfo implements Emptiable {

    @JsonProperty(value = "board")
    public String mBoard;

    @JsonProperty(value = "bootloader")
    public String mBootloader;

    @JsonProperty(value = "brand")
    public String mBrand;

    @JsonProperty(value = "supportedABIs")
    public String[] mSupportedABIs;

    @JsonProperty(value = "device")
    public String mDevice;

    @JsonProperty(value = "display")
    public String mDisplay;

    @JsonProperty(value = "fingerprint")
    public String mFingerprint;

    @JsonProperty(value = "hardware")
    public String mHardware;

    @JsonProperty(value = "id")
    public String mId;

    @JsonProperty(value = "manufacturer")
    public String mManufacturer;

    @JsonProperty(value = "model")
    public String mModel;

    @JsonProperty(value = "product")
    public String mProduct;

    @JsonProperty(value = "radio")
    public String mRadio;

    @JsonProperty(value = "serial")
    public String mSerial;

    @JsonProperty(value = "tags")
    public String mTags;

    @JsonProperty(value = "type")
    public String mType;

    @JsonProperty(value = "version")
    public OsVersion mVersion;

    /**
     * Builds a fresh object on every call. The context is used only for the permission check on
     * API 26 and above.
     */
    public static BuildInfo retrieve(Context context) {

        BuildInfo info = new BuildInfo();

        info.mBoard = Build.BOARD;
        info.mBootloader = Build.BOOTLOADER;
        info.mBrand = Build.BRAND;
        // Read once so that the serial branch and the version gate below test the same level.
        final int sdkInt = Build.VERSION.SDK_INT;
        info.mSupportedABIs = Build.SUPPORTED_ABIS;
        info.mDevice = Build.DEVICE;
        info.mDisplay = Build.DISPLAY;
        info.mFingerprint = Build.FINGERPRINT;
        info.mHardware = Build.HARDWARE;
        info.mId = Build.ID;
        info.mManufacturer = Build.MANUFACTURER;
        info.mModel = Build.MODEL;
        info.mProduct = Build.PRODUCT;
        info.mRadio = Build.getRadioVersion();

        try {
            // Below API 26 the static Build.SERIAL field is read directly. From O onward
            // Build.getSerial is called only when READ_PHONE_STATE is granted; otherwise mSerial
            // stays null.
            if (sdkInt < Build.VERSION_CODES.O) {
                info.mSerial = Build.SERIAL;
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    info.mSerial = Build.getSerial();
                }
            }
        } catch (SecurityException e) {
            // If reading the serial throws a SecurityException anyway, the field is reset to null
            // and only an info log is written. The fields after this block are still filled.
            info.mSerial = null;
            Logger.i("Unable to recover the phone serial number!");
        }

        info.mTags = Build.TAGS;
        info.mType = Build.TYPE;

        // The nested version object is filled through static setters that take the target instance
        // as their first argument.
        info.mVersion = new OsVersion();
        OsVersion.setSdkInt(info.mVersion, sdkInt);
        // BASE_OS, SECURITY_PATCH and PREVIEW_SDK_INT exist only from API 23. Below that the two
        // strings stay null and drop out of the JSON, while previewSdkInt stays 0 and is still
        // written because a primitive is never null.
        if (sdkInt >= Build.VERSION_CODES.M) {
            OsVersion.setBaseOs(info.mVersion, Build.VERSION.BASE_OS);
            OsVersion.setSecurityPatch(info.mVersion, Build.VERSION.SECURITY_PATCH);
            OsVersion.setPreviewSdkInt(info.mVersion, Build.VERSION.PREVIEW_SDK_INT);
        }
        OsVersion.setCodeName(info.mVersion, Build.VERSION.CODENAME);
        OsVersion.setIncremental(info.mVersion, Build.VERSION.INCREMENTAL);
        OsVersion.setRelease(info.mVersion, Build.VERSION.RELEASE);

        return info;
    }

    /**
     * Returns false whatever was filled, even when every optional field is null.
     */
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return false;
    }

    /**
     * Serialized as the "version" object of BuildInfo and follows the same NON_NULL rule for its
     * string fields.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class OsVersion implements Emptiable {

        @JsonProperty(value = "baseOS")
        public String baseOs;

        @JsonProperty(value = "codeName")
        public String codeName;

        @JsonProperty(value = "incremental")
        public String incremental;

        @JsonProperty(value = "release")
        public String release;

        /**
         * Being a primitive, this field is always present in the output. For example, a device on
         * API 30 yields "sdkInt":30.
         */
        @JsonProperty(value = "sdkInt")
        public int sdkInt;

        @JsonProperty(value = "securityPatch")
        public String securityPatch;

        @JsonProperty(value = "previewSDKInt")
        public int previewSdkInt;

        /**
         * Each setter assigns the field and returns the value it was given. retrieve ignores these
         * return values.
         */
        public static int setSdkInt(OsVersion version, int sdkInt) {
            version.sdkInt = sdkInt;
            return sdkInt;
        }

        public static String setSecurityPatch(OsVersion version, String securityPatch) {
            version.securityPatch = securityPatch;
            return securityPatch;
        }

        public static String setCodeName(OsVersion version, String codeName) {
            version.codeName = codeName;
            return codeName;
        }

        public static String setIncremental(OsVersion version, String incremental) {
            version.incremental = incremental;
            return incremental;
        }

        public static String setRelease(OsVersion version, String release) {
            version.release = release;
            return release;
        }

        public static String setBaseOs(OsVersion version, String baseOs) {
            version.baseOs = baseOs;
            return baseOs;
        }

        public static int setPreviewSdkInt(OsVersion version, int previewSdkInt) {
            version.previewSdkInt = previewSdkInt;
            return previewSdkInt;
        }

        /**
         * Like the outer class, this never reports itself empty.
         */
        @Override
        @JsonIgnore
        public boolean isEmpty() {
            return false;
        }

    }

}
