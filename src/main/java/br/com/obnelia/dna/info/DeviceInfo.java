package br.com.obnelia.dna.info;

import android.content.Context;

import androidx.annotation.Keep;

import br.com.obnelia.dna.location.DeviceLocation;
import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.DeviceInfoSerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Everything the library gathers about the device, sent (encrypted) to the DNA server. The core
 * values come from the store and the server; each group of device data is read once here, and a
 * group that cannot be read is left out.
 */
@Keep
@JsonSerialize(using = DeviceInfoSerializer.class)
public final class DeviceInfo {

    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/.su", "/data/local/xbin/su", "/data/local/bin/su"};

    @JsonProperty("_id")
    public String mId;

    @JsonProperty("lastUpdate")
    public String mLastUpdate;

    @JsonProperty("idPerson")
    public String mPersonId;

    @JsonProperty("ip")
    public String mIPAddress;

    @JsonProperty("hash")
    public String mHash;

    @JsonProperty("sdkVersion")
    public String mSdkVersion = Logger.DNA_SDK_VERSION;

    @JsonProperty("location")
    public DeviceLocation mLocation;

    @JsonProperty("emulator")
    public boolean mEmulator;

    @JsonProperty("rooted")
    public boolean mRooted;

    @JsonProperty("androidId")
    public String mAndroidId;

    @JsonProperty("accessibility")
    public AccessibilityInfo mAccessibilityInfo;

    @JsonProperty("accounts")
    public AccountInfo mAccountInfo;

    @JsonProperty("advertising")
    public AdvertisingInfo mAdvertisingInfo;

    @JsonProperty("application")
    public ApplicationInfo mApplicationInfo;

    @JsonProperty("applications")
    public ApplicationsInfo mApplicationsInfo;

    @JsonProperty("battery")
    public BatteryInfo mBatteryInfo;

    @JsonProperty("build")
    public BuildInfo mBuildInfo;

    @JsonProperty("cpu")
    public CPUInfo mCPUInfo;

    @JsonProperty("calendars")
    public CalendarsInfo mCalendarsInfo;

    @JsonProperty("gpu")
    public GPUInfo mGPUInfo;

    @JsonProperty("inputMethods")
    public InputMethodsInfo mInputMethodsInfo;

    @JsonProperty("locale")
    public LocaleInfo mLocaleInfo;

    @JsonProperty("media")
    public MediaInfo mMediaInfo;

    @JsonProperty("network")
    public NetworkInfo mNetworkInfo;

    @JsonProperty("nearbyNetworks")
    public NearbyNetworksInfo mNearbyNetworksInfo;

    @JsonProperty("screen")
    public ScreenInfo mScreenInfo;

    @JsonProperty("sensors")
    public SensorInfo mSensorInfo;

    @JsonProperty("storage")
    public StorageInfo mStorageInfo;

    @JsonProperty("telephony")
    public TelephonyInfo mTelephonyInfo;

    @JsonProperty("userSettings")
    public UserSettingsInfo mUserSettingsInfo;

    private DeviceInfo() {
    }

    /** Reads every group of device data now. */
    public static DeviceInfo retrieve(final String androidId, final Context context) {
        final DeviceInfo info = new DeviceInfo();
        info.mAndroidId = androidId;
        info.mAccessibilityInfo = read("accessibility", () -> AccessibilityInfo.retrieve(context));
        info.mAccountInfo = read("accounts", () -> AccountInfo.retrieve(context));
        info.mAdvertisingInfo = read("advertising", () -> AdvertisingInfo.retrieve(context));
        info.mApplicationInfo = read("application", () -> ApplicationInfo.retrieve(context));
        info.mApplicationsInfo = read("applications", () -> ApplicationsInfo.retrieve(context));
        info.mBatteryInfo = read("battery", () -> BatteryInfo.retrieve(context));
        info.mBuildInfo = read("build", () -> BuildInfo.retrieve(context));
        info.mCPUInfo = read("cpu", CPUInfo::retrieve);
        info.mCalendarsInfo = read("calendars", () -> CalendarsInfo.retrieve(context));
        info.mGPUInfo = read("gpu", GPUInfo::retrieve);
        info.mInputMethodsInfo = read("inputMethods", () -> InputMethodsInfo.retrieve(context));
        info.mLocaleInfo = read("locale", () -> LocaleInfo.retrieve(context));
        info.mMediaInfo = read("media", () -> MediaInfo.retrieve(context));
        info.mNetworkInfo = read("network", () -> NetworkInfo.retrieve(context));
        info.mScreenInfo = read("screen", () -> ScreenInfo.retrieve(context));
        info.mSensorInfo = read("sensors", () -> SensorInfo.retrieve(context));
        info.mStorageInfo = read("storage", StorageInfo::retrieve);
        info.mTelephonyInfo = read("telephony", () -> TelephonyInfo.retrieve(context));
        info.mUserSettingsInfo = read("userSettings", () -> UserSettingsInfo.retrieve(context));
        final Boolean emulator = read("emulator", () -> EmulatorDetector.getEmulatorType(context) != null);
        info.mEmulator = emulator != null && emulator;
        info.mRooted = isRooted();
        return info;
    }

    private static <T> T read(final String name, final Callable<T> reader) {
        try {
            return reader.call();
        } catch (Throwable e) {
            Logger.e(e, "Could not read the %s information.", name);
            return null;
        }
    }

    private static boolean isRooted() {
        for (final String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public void setId(final String id) {
        mId = id;
    }

    public void setLastUpdate(final String lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public void setHash(final String hash) {
        mHash = hash;
    }

    public void setPersonId(final String personId) {
        mPersonId = personId;
    }

    public void setIPAddress(final String ipAddress) {
        mIPAddress = ipAddress;
    }

    public void setLocation(final DeviceLocation location) {
        mLocation = location;
    }

    public void setNearbyNetworksInfo(final NearbyNetworksInfo nearbyNetworksInfo) {
        mNearbyNetworksInfo = nearbyNetworksInfo;
    }
}
