package br.com.obnelia.tools.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.obnelia.tools.base.UOLSingleton;

/**
 * Platform, version and resolution (PVR) of the running app, set by the PVR bootstrap task.
 */
public final class UtilsDevice {

    public static final String PLATFORM_ANDROID = "android";

    private static UtilsDevice sInstance;

    private String mAppPlatform = PLATFORM_ANDROID;

    private String mAppVersion;

    private String mAppResolution;

    public static synchronized UtilsDevice getInstance() {
        if (sInstance == null) {
            sInstance = new UtilsDevice();
        }
        return sInstance;
    }

    public void initPVRInfo(String appPlatform, String appVersion, String appResolution) {
        mAppPlatform = appPlatform;
        mAppVersion = appVersion;
        mAppResolution = appResolution;
    }

    public String getAppPlatform() {
        return mAppPlatform;
    }

    /**
     * @return the version given to the PVR task, else the package's version name.
     */
    public String getAppVersion() {
        if (mAppVersion == null) {
            Context context = UOLSingleton.getInstance().getApplicationContext();
            try {
                mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                mAppVersion = "";
            }
        }
        return mAppVersion;
    }

    public String getAppResolution() {
        return mAppResolution;
    }
}
